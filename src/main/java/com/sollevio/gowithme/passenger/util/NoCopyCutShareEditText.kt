/*
 * A text field whose context menu swallows copy, cut and share: those items report themselves
 * handled without acting, and every other item runs as usual.
 */
package com.sollevio.gowithme.passenger.util

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class NoCopyCutShareEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    override fun onTextContextMenuItem(id: Int) = when (id) {
        android.R.id.copy, android.R.id.cut, android.R.id.shareText -> true
        else -> super.onTextContextMenuItem(id)
    }
}
