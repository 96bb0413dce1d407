/*
 * Describes one withdrawal request: its number, account, funds in whole yuan, status code with
 * display text, type text and times.
 */
package com.sollevio.gowithme.passenger.bean.response

/**
 * withdrawTime, remark and arrivalTime each belong to a single status, so they must be
 * null-checked before display. applyTime and withdrawTime are Longs, while arrivalTime counts
 * days.
 */
class WithDrawDetailBean {
    /**
     * 提现单号
     */
    var withdrawNo: String? = null

    /**
     * 提现账户
     */
    var withdrawAccount: String? = null

    /**
     * 资金，元，不带小数
     */
    var funds: Long? = null

    /**
     * 状态：CHECKING审核中；PROCESSING处理中；FINISH处理完成；REJECT拒绝
     */
    var status: String? = null

    /**
     * 状态显示
     */
    var statusShow: String? = null

    /**
     * 申请时间
     */
    var applyTime: Long? = null

    /**
     * 提现时间,当状态是处理完成时，该处才有值
     */
    var withdrawTime: Long? = null

    /**
     * 拒绝提现原因,当状态是拒绝时，该处才有值
     */
    var remark: String? = null

    /**
     * 提现类型展示文字
     */
    var withdrawTypeShow: String? = null

    /**
     * 预计到账时间,只有处理中状态会有该值，单位天
     */
    var arrivalTime: Long? = null
}
