package holder

import android.view.View
import android.widget.TextView

/**
 * Gives a marker binder the views of its inflated layout.
 */
class MarkerViewHolder(private val view: View) {
    fun setText(viewId: Int, text: CharSequence?) {
        view.findViewById<TextView>(viewId)!!.text = text
    }
}
