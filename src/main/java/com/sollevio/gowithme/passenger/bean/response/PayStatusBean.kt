/*
 * Reports an order's payment status as one of three listed codes, along with its display text.
 */
package com.sollevio.gowithme.passenger.bean.response

class PayStatusBean {
    /**
     * 订单编号
     */
    var orderNo: String? = null

    /**
     * 支付状态 PAYMENT_FAIL支付失败、PAYMENT_SUCCESS支付成功、WAITING_PAY待支付
     */
    var status: String? = null

    /**
     * 支付状态展示文字
     */
    var statusShow: String? = null
}
