/*
 * Holds one list row that mixes order, fund and withdrawal fields; every field starts null and
 * keeps that value when the data leaves it out.
 */
package com.sollevio.gowithme.passenger.bean.response

class ListBean {
    var category: String? = null
    var status: String? = null
    var statusShow: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var orderNo: String? = null
    var funds: Long? = null
    var withdrawAccount: String? = null
    var withdrawTime: String? = null
    var withdrawNo: String? = null


    /**
     * applyTime is a Long, while arrivalTime and publishOrderTime are strings, so these times need
     * different handling when read or compared.
     */
    var arrivalTime: String? = null
    var orderStatusShow: String? = null
    var applyTime: Long? = null
    var orderStatus: String? = null
    var publishOrderTime: String? = null
    var tripEndAddr: String? = null
    var driverPayRequestAddr: String? = null
    var totalAmount: Long? = null
    var remark: String? = null
    var withdrawTypeShow: String? = null
}
