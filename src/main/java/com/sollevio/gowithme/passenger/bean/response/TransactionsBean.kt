/*
 * One page of TransactionsListBean records, with its page size, page number, total and page count,
 * all as nullable Ints.
 */
package com.sollevio.gowithme.passenger.bean.response

class TransactionsBean {
    /**
     * 页码大小
     */
    var pageSize: Int? = null

    /**
     * 页码
     */
    var pageNum: Int? = null

    /**
     * total
     */
    var total: Int? = null

    /**
     * [分页]总页数
     */
    var pages: Int? = null

    /**
     * 交易记录
     */
    var list: List<TransactionsListBean>? = null
}
