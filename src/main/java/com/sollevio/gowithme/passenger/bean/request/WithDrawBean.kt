/*
 * Withdrawal request: a funds amount as a string plus a type that defaults to ALI_PAY.
 */
package com.sollevio.gowithme.passenger.bean.request

class WithDrawBean {
    var withdrawType:String = "ALI_PAY"
    var funds:String? = null
}
