/*
 * Holds four nullable text fields: text, title, content and status.
 */
package com.sollevio.gowithme.passenger.bean

class MapOrderBean {
    var text: String? = null
    var title: String? = null
    var content: String? = null
    var status: String? = null
}
