package com.sollevio.gowithme.passenger.bean.response

/**
 * Direction comes from typeId, either DECREASE or INCREASE. funds is a Long, while produceAt is
 * kept as a String.
 */
class TransactionsListBean {
    /**
     * 交易单号
     */
    var transactionsNo: String? = null

    /**
     * 记录类型 DECREASE减少、INCREASE增加
     */
    var typeId: String? = null

    /**
     * 管理者编号
     */
    var sourceNo: String? = null

    /**
     * 记录来源类型
     * BIND_ACCOUNT 绑定账户;REMOVE_ACCOUNT 移除账户；WITHDRAW 提现;INCOME_TRIP 跑单收入;DRIVER_ORDER_CANCEL 行程取消返费；
     */
    var sourceType: String? = null

    /**
     * 数额
     */
    var funds: Long? = null

    /**
     * 生成时间
     */
    var produceAt: String? = null
}
