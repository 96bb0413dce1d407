/*
 * A city's name and code; both stay null until they are set.
 */
package com.sollevio.gowithme.passenger.bean.response

class CityBean {
    var name: String? = null
    var code: String? = null
}
