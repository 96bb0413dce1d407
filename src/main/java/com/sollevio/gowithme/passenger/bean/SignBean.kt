/*
 * Immutable key and value string pair with data-class equality.
 */
package com.sollevio.gowithme.passenger.bean

data class SignBean(val key:String,val value:String)
