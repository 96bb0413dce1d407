/*
 * Request body holding a single nullable alipayLoginId string.
 */
package com.sollevio.gowithme.passenger.bean.request

class BindAliPayRequesBean {
    var alipayLoginId: String? = null
}
