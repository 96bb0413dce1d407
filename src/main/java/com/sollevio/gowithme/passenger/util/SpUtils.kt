/*
 * Keeps strings and booleans in the app's private "sp" preferences. A missing key reads as false
 * or as an empty string, and writes are applied asynchronously.
 */
package com.sollevio.gowithme.passenger.util

import android.content.Context
import com.sollevio.gowithme.passenger.base.BaseApplication

object SpUtils {
    private val sp get() = BaseApplication.context.getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String) = sp.getBoolean(key, false)

    fun decodeString(key: String) = sp.getString(key, "")!!
}
