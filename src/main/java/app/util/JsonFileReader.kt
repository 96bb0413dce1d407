/*
 * Reads a whole asset file into one string and closes the stream afterwards.
 */
package app.util

import android.content.Context

class JsonFileReader {
    fun getJson(context: Context, fileName: String) = context.assets.open(fileName).bufferedReader().use { it.readText() }
}
