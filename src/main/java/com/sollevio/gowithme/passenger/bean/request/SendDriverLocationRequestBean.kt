/*
 * Carries one position sample for an order, with coordinates as strings, heading as Double and
 * accuracy as Int.
 */
package com.sollevio.gowithme.passenger.bean.request

/**
 *@Description: 上报司机到当前经纬度
 */
class SendDriverLocationRequestBean {
    var orderId :String? = ""
    var latitude:String? = null
    var longitude:String? = null
    var direction: Double? = null
    var timestamp: String? = null
    var speed:String? = null
    var accuracy:Int? = null

}
