package com.sollevio.gowithme.passenger.bean.response

import java.io.Serializable

/**
 * Holds protocol strings and a phone number; being Serializable, Java serialization can write it.
 */
class HomeConfigBean : Serializable {
    var cooperationProtocol: String? = null
    var privacyProtocol: String? = null
    var customerPhone: String? = null
}
