/*
 * Holds one page of order history: paging values and a list of ListBean entries, the same element
 * type that OrderListBean uses.
 */
package com.sollevio.gowithme.passenger.bean.response

class OrderHistoryBean {
    /**
     * pageSize : 10
     * pageNum : 1
     * total : 1
     * pages : 1
     * list : [{"orderNo":"14323584f7f95f7ac057808975d4a36f2814","status":"WAITING_PAY","statusShow":"待支付","totalAmount":null,"publishOrderTime":1611637312000},{"orderNo":"0232858d85f052b9cf5d0166e51f3bc5d412","status":"CANCEL_TRIP","statusShow":"乘客取消","totalAmount":null,"publishOrderTime":1611582764000},{"orderNo":"465b70a6cbdd9c15705f32bd737feadac215","status":"WAITING","statusShow":"待开启计价","totalAmount":null,"publishOrderTime":1611582748000}]
     */
    var pageSize: String? = null
    /**
     * pageNum and pages are Int? while pageSize and total are String?, matching the sample values
     * above.
     */
    var pageNum: Int? = null
    var total: String? = null
    var pages: Int? = null
    /**
     * Each sample element has orderNo, status, statusShow, a null totalAmount and a numeric
     * publishOrderTime.
     */
    var list: List<ListBean>? = null

}
