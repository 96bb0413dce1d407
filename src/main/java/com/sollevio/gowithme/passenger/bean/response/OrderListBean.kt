/*
 * Holds one page of ListBean entries, with all four paging counts as nullable Strings.
 */
package com.sollevio.gowithme.passenger.bean.response

class OrderListBean {
    /**
     * 分页尺寸
     */
    var pageSize: String? = null

    /**
     * 页码数
     */
    var pageNum: String? = null

    /**
     * 总数
     */
    var total: String? = null

    /**
     * 总页数
     */
    var pages: String? = null
    var list: List<ListBean>? = null
}
