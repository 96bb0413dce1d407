/*
 * Identifies an order together with its status code and display text.
 */
package com.sollevio.gowithme.passenger.bean.response

class ServingBean {
    var orderStatus: String? = null
    var orderStatusShow: String? = null
    var orderNo: String? = null
}
