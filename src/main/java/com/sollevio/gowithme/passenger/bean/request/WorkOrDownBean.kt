/*
 * Reports going on or off duty, with the position where it happened.
 */
package com.sollevio.gowithme.passenger.bean.request

class WorkOrDownBean {
    var reportType: String? = null //上岗-ONLINE;下岗-OFFLINE
    var lat: Double? = null
    var lon: Double? = null
    var addr: String? = null//上报地址
}
