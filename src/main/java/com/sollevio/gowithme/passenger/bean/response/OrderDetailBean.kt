/*
 * Holds one order's full record: the booked start and end places, the trip's own start and end
 * places, fare rule settings, fare parts and totals, timestamps and the driver's amount.
 */
package com.sollevio.gowithme.passenger.bean.response

import java.io.Serializable

/**
 * Serializable lets the whole record go through Java serialization, and every field is a String,
 * which is serializable as well.
 */
class OrderDetailBean : Serializable{
    var orderNo: String? = null
    var orderStatus: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var startLat :String? = null
    var startLon : String? = null
    var endLat : String? = null
    var endLon : String? = null
    var tripStartAddr: String? = null
    var tripEndAddr: String? = null
    var tripStartLat: String? = null
    var tripStartLon: String? = null
    var tripEndLat: String? = null
    var tripEndLon: String? = null
    var startMile: String? = null
    var startMinute: String? = null
    var startFare: String? = null
    var timeFare: String? = null
    var mileageFare: String? = null
    var parkingFare: String? = null
    var highSpeedFee: String? = null
    var roadFare: String? = null
    var tripMileage: String? = null
    var calculateMinute: String? = null
    var tripTime: String? = null
    var totalAmount: String? = null
    var publishOrderTime: String? = null
    var tripStartTime: String? = null
    var tripStopTime: String? = null
    var driverAmount: String? = null
    var callingNo: String? = null

    /**
     * 计算里程
     */
    var calculateMile: String? = null

    /**
     * 总里程
     */
    var totalMile: String? = null

    /**
     * 总时间
     */
    var totalMinute: String? = null
}
