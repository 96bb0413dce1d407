/*
 * Holds profile fields as nullable strings; status is a String, so its codes match as text, such
 * as "10", not as numbers.
 */
package com.sollevio.gowithme.passenger.bean.response

class ClientInfoBean {
    var nickname: String? = null
    var mobile: String? = null
    var name: String? = null
    var no: String? = null
    var idCard: String? = null
    var avatar: String? = null
    var gender: String? = null
    var status: String? = null //司机注册状态：1开始核身或者核身失败允许重试、2审核中，3审核失败允许重试，4审核失败禁止重试、5不允许注册,6 审核不通过并允许修改资料、10审核通过
}
