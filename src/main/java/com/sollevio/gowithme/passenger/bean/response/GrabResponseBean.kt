/*
 * Holds an order number, start address and start time, all nullable strings.
 */
package com.sollevio.gowithme.passenger.bean.response

class GrabResponseBean {
    var orderNo: String? = null
    var startAddress: String? = null
    var startTime: String? = null
}
