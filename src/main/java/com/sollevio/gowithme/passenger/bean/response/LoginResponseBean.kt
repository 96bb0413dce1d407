/*
 * Pairs a ClientInfoBean profile with a token; either may be null.
 */
package com.sollevio.gowithme.passenger.bean.response

class LoginResponseBean {
    var driverInfoResponse: ClientInfoBean? = null
    var token: String? = null
}
