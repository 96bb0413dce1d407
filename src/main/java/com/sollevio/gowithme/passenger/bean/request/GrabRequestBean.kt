/*
 * Request body with an order number and longitude and latitude strings.
 */
package com.sollevio.gowithme.passenger.bean.request

class GrabRequestBean {
    var orderNo: String? = null
    var lon: String? = null
    var lat: String? = null
}
