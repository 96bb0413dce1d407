/*
 * Request body with order number, cancel reason detail and cancel time.
 */
package com.sollevio.gowithme.passenger.bean.request

class CancleOrderBean {
    var orderNo: String? = null
    var cancelReasonDetail: String? = null
    var cancelTime: String?=null
}
