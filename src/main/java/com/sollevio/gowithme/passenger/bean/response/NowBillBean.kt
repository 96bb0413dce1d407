/*
 * Holds a trip bill from a response: the order and its status, trip mileage and time, the fare
 * rule's start fare, start mileage, start minutes and per-kilometre and per-minute rates, then
 * each fare part, the totals and the driver's income. Every field is a nullable String that starts
 * as null, so amounts must be null-checked and parsed before use.
 */
package com.sollevio.gowithme.passenger.bean.response

class NowBillBean {
    /**
     * 订单编号
     */
    var orderNo: String? = null

    /**
     * 行驶里程
     */
    var tripMileage: String? = null

    /**
     * 行驶时间
     */
    var tripTime: String? = null

    /**
     * 订单状态
     */
    var orderStatus: String? = null

    /**
     * Identifier of the fare rule used for this bill; it has no doc comment.
     */
    var fareRuleId: String? = null

    /**
     * 起步价，/元
     */
    var startFare: String? = null

    /**
     * 起步里程，/公里
     */
    var startMile: String? = null

    /**
     * 超出起步里程计价/每公里
     */
    var calculateMile: String? = null

    /**
     * 里程费，/元
     */
    var mileageFare: String? = null

    /**
     * 超出起步时间计价/分钟
     */
    var calculateMinute: String? = null

    /**
     * 起步时间
     */
    var startMinute: String? = null

    /**
     * 时间费，/元
     */
    var timeFare: String? = null

    /**
     * 远途费，/元
     */
    var longDistanceFare: String? = null

    /**
     * 过路费
     */
    var roadFare: String? = null

    /**
     * 高速费
     */
    var highSpeedFee: String? = null

    /**
     * 停车费
     */
    var parkingFare: String? = null

    /**
     * 总计金额，/元
     */
    var totalAmount: String? = null

    /**
     * 司机收入
     */
    var driverTotalAmount: String? = null

    /**
     * Total mileage, held as text like every other field.
     */
    var totalMile: String? = null

    /**
     * Total minutes, also held as text.
     */
    var totalMinute: String? = null
    /**
     * 距离
     */
    var distance: String? = null

    /**
     * 时间
     */
    var time: String? = null
}
