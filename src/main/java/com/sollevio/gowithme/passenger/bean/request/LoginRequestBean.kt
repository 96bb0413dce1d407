/*
 * Login request body: SMS code, mobile and city name plus network address, port and device
 * identifiers.
 */
package com.sollevio.gowithme.passenger.bean.request

class LoginRequestBean {
    var smsCode: String? = null
    var mobile: String? = null
    var cityname: String? = null

    var ipaddress: String? = null
    var ipport: String? = null
    var imei: String? = null
    var imsi: String? = null
    var mac: String? = null
}
