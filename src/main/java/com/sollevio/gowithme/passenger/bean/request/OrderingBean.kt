/*
 * Holds one order's number and status plus four stages (driver start, driver arrive, trip start,
 * trip end), each with an address, latitude, longitude and time, all as nullable strings.
 */
package com.sollevio.gowithme.passenger.bean.request

class OrderingBean {
    var driverArriveAddr: String? = null
    var orderNo: String? = null
    var orderStatus: String? = null
    var tripStartAddr: String? = null
    var tripStartLat: String? = null
    var tripStartLon: String? = null
    var tripStartTime: String? = null
    var driverArriveLat: String? = null
    var driverArriveLon: String? = null
    var driverArriveTime: String? = null
    var driverStartAddr: String? = null
    var driverStartLat: String? = null
    var driverStartLon: String? = null
    var driverStartTime: String? = null
    /**
     * The end stage's time field is named tripStopTime, not tripEndTime.
     */
    var tripEndAddr: String? = null
    var tripEndLat: String? = null
    var tripEndLon: String? = null
    var tripStopTime: String? = null
}
