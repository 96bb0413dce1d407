/*
 * Snapshot of an order in progress: fee, status with its text, and the driver's position as
 * nullable Doubles.
 */
package com.sollevio.gowithme.passenger.bean.response

class RealTimeInfoBean {
    var orderNo: String? = null
    var totalFee: String? = null
    var status: String? = null
    var statusShow: String? = null
    var driverLat: Double? = null
    var driverLon: Double? = null
}
