/*
 * Holds an order number and a params string, both nullable.
 */
package com.sollevio.gowithme.passenger.bean.response

class AliPayBean {
    var orderNo: String? = null
    var params: String? = null
}
