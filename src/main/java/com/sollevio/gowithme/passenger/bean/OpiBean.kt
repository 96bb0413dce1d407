/*
 * Holds nullable name, add, AMap LatLng position, distance and district values.
 */
package com.sollevio.gowithme.passenger.bean

import com.amap.api.maps.model.LatLng

class OpiBean {
    var name: String?=null
    var add: String?=null
    var latLng: LatLng?=null
    var distance: String?=null
    var district: String?=null
}
