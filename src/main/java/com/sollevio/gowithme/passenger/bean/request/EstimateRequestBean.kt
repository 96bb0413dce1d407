/*
 * Start and end coordinates and addresses plus city code and name, all nullable strings.
 */
package com.sollevio.gowithme.passenger.bean.request

class EstimateRequestBean {
    var startLat: String? = null
    var startLon: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var cityCode: String?=null
    var cityName: String?=null
}
