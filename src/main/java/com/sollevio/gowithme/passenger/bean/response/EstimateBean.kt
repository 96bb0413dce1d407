/*
 * Holds an estimate: number, steps and mileage as strings, amount as nullable Long.
 */
package com.sollevio.gowithme.passenger.bean.response

class EstimateBean {
    var estimateNo: String? = null
    var steps: String? = null
    var planTotalAmount: Long? = null
    var planMileage: String? = null
}
