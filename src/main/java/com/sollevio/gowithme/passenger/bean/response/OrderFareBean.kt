/*
 * Carries one order's fare breakdown and payment state: status and payment codes, each paired with
 * display text, and the separate fare parts and total as strings.
 */
package com.sollevio.gowithme.passenger.bean.response

/**
 * Amounts are String? while startMile and startMinute are Int?, so code that shows them together
 * must convert one side. Every field starts as null.
 */
class OrderFareBean {
    /**
     * 支付状态 PAYMENT_FAIL支付失败、PAYMENT_SUCCESS支付成功、WAITING_PAY待乘客支付、WAITING_CHARGE待司机收费、
     * WAITING待开启计价
     */
    var status: String? = null

    /**
     * 支付状态展示文字
     */
    var statusShow: String? = null

    /**
     * 支付方式 BALANCE余额、ONLINE线上 （需要考虑数据是否会扩展更多支付方式？
     */
    var payment: String? = null

    /**
     * 支付方式展示文字
     */
    var paymentShow: String? = null

    /**
     * 起步价
     */
    var startFare: String? = null

    /**
     * 里程费
     */
    var mileageFare: String? = null

    /**
     * 时间费
     */
    var timeFare: String? = null

    /**
     * 其它费用
     */
    var otherFare: String? = null

    /**
     * 总费用
     */
    var totalAmount: String? = null

    /**
     * 高速费
     */
    var highSpeedFare: String? = null

    /**
     * 路桥费
     */
    var roadFare: String? = null

    /**
     * 停车费
     */
    var parkingFare: String? = null

    /**
     * 起步里程
     */
    var startMile: Int? = null

    /**
     * 起步时间
     */
    var startMinute: Int? = null
}
