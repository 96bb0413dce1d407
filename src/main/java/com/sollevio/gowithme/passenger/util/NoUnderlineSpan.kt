/*
 * A character span that switches underlining off for the text it covers.
 */
package com.sollevio.gowithme.passenger.util

import android.text.TextPaint
import android.text.style.CharacterStyle

class NoUnderlineSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
    }
}
