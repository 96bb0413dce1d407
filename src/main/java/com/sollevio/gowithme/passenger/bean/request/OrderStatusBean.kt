/*
 * Serializable snapshot of one order, so it can travel through Intent extras: its numbers and
 * status, the current position, start and end points and addresses, trip start and end data,
 * distance, publish time, passenger phone details and total amount, all held as nullable strings.
 */
package com.sollevio.gowithme.passenger.bean.request

import java.io.Serializable

class OrderStatusBean : Serializable {
    var orderNo: String? = null
    var orderStatus: String? = null
    var callingNo: String? = null
    var nowLon: String? = null
    var nowLat: String? = null
    var startLon: String? = null
    var startLat: String? = null
    var endLon: String? = null
    var endLat: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var tripStartLon: String? = null
    var tripStartLat: String? = null
    var tripEndLon: String? = null
    var tripEndLat: String? = null
    var tripStartTime: String? = null
    var tripEndAddr: String? = null
    var tripStopTime: String? = null
    var distance: String? = null
    var publishOrderTime: String? = null
    var passengerPhone: String? = null
    var passengerPhoneLast: String? = null
    var totalAmount: String? = null
}
