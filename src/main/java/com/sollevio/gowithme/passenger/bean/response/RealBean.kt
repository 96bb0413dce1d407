/*
 * Holds a driver's number, remaining funds, Alipay account and Alipay real name, all as nullable
 * strings.
 */
package com.sollevio.gowithme.passenger.bean.response

class RealBean {
    /**
     * 司机编号
     */
    var driverNo: String? = null

    /**
     * 剩余资金
     */
    var remainingFunds: String? = null

    /**
     * 支付宝账户
     */
    var alipayNo: String? = null

    /**
     * 支付宝真实姓名
     */
    var alipayRealName: String? = null
}
