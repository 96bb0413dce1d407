/*
 * Holds start and end addresses with Double coordinates, plus estimateNo and expendTime strings,
 * all nullable.
 */
package com.sollevio.gowithme.passenger.bean.response

class CallingBean {
    var endAddr: String? = null
    var endLat: Double? = null
    var endLon: Double? = null
    var estimateNo: String? = null
    var expendTime: String? = null
    var startAddr: String? = null
    var startLat: Double? = null
    var startLon: Double? = null
}
