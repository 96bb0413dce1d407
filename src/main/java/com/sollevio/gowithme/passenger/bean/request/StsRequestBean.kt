/*
 * Request payload holding a single driverFileType, which is null by default.
 */
package com.sollevio.gowithme.passenger.bean.request

class StsRequestBean {
    var driverFileType: String? = null



}
