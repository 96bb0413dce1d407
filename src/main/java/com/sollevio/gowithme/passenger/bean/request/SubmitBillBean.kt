/*
 * Pairs an order number with three fee amounts and the place where the driver requested payment.
 */
package com.sollevio.gowithme.passenger.bean.request

class SubmitBillBean {
    var orderNo:String? = null
    var roadFare:Double? = null
    var parkingFare:Double? = null
    var highSpeedFee:Double? = null
    var driverPayRequestAddr:String? = null
    var driverPayRequestLat:Double? = null
    var driverPayRequestLon:Double? = null
}
