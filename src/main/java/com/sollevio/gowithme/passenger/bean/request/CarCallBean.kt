/*
 * Request body pairing taxitype, trip and estimateNo with network address, port and device
 * identifiers.
 */
package com.sollevio.gowithme.passenger.bean.request

class CarCallBean {
    var taxitype: String? = null
    var trip: String? = null

    var estimateNo: String? = null
    var ipaddress: String? = null
    var ipport: String? = null
    var imei: String? = null
    var imsi: String? = null
    var mac: String? = null
}
