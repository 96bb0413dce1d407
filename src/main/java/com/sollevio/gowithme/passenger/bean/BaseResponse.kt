/*
 * Generic server reply carrying code, message, payload and a success flag; it is serializable.
 */
package com.sollevio.gowithme.passenger.bean

import java.io.Serializable

class BaseResponse<T> : Serializable {
    var code = 0
    var msg: String? = null
    var data :T? = null
    var success = true
}
