/*
 * Carries one call result: order and calling statuses, driver and car details, and start and end
 * points. Every field is nullable and starts null, so an absent value, including a Double
 * coordinate, reads as null, never zero.
 */
package com.sollevio.gowithme.passenger.bean.response

class CallResultBean {
    var callingStatus: String? = null
    var callingStatusShow: String? = null
    var carColor: String? = null
    var carNo: String? = null
    var carType: String? = null
    var carTypeName: String? = null
    var dirverAvatar: String? = null
    var driverMobile: String? = null
    var driverName: String? = null
    var driverStarLevel: String? = null
    var endAddress: String? = null
    var endLat: Double? = null
    var endLon: Double? = null
    var orderNo: String? = null
    var orderStatus: String? = null
    var orderStatusShow: String? = null
    var overOrderCount: String? = null
    var startAddress: String? = null
    var startLat: Double? = null
    var startLon: Double? = null
}
