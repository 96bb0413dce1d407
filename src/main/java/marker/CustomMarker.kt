/*
 * Builds a map marker in two stages. Builder.build throws unless both position and icon were
 * given. show adds the marker with the plain icon. setText then replaces that icon with a bitmap
 * of the binder's layout, filled from the data and stacked above the icon image. setText throws if
 * setViewBinder has not been called first. If show has not run, setText still draws the bitmap but
 * has no marker to put it on.
 */
package marker

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import binder.MarkerViewBinder
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import holder.MarkerViewHolder

/**
 * A map marker with an icon and, once setText has given it data, a label drawn from its binder's
 * layout above the icon.
 */
class CustomMarker<T> private constructor(
    private val context: Context,
    private val aMap: AMap,
    private val position: LatLng,
    private val icon: BitmapDescriptor
) {
    private var binder: MarkerViewBinder<Any?>? = null
    private var marker: Marker? = null

    class Builder<T>(private val context: Context, private val aMap: AMap) {
        private var position: LatLng? = null
        private var icon: BitmapDescriptor? = null

        fun position(position: LatLng) = apply { this.position = position }

        fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }

        fun build() = CustomMarker<T>(context, aMap, position!!, icon!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun setViewBinder(binder: MarkerViewBinder<*>) {
        this.binder = binder as MarkerViewBinder<Any?>
    }

    fun show() {
        marker = aMap.addMarker(MarkerOptions().position(position).icon(icon))
    }

    fun setText(data: T) {
        val binder = binder!!
        // Inflated without a parent, so the layout params of its root view are not applied.
        val label = LayoutInflater.from(context).inflate(binder.layoutRes, null)
        binder.bind(MarkerViewHolder(label), data)
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.addView(label)
        // Rebuilds the image from the icon's resource id, so the label sits centred over the same
        // picture that show used.
        view.addView(ImageView(context).apply { setImageResource(icon.resourceId) })
        marker?.setIcon(BitmapDescriptorFactory.fromView(view))
    }
}
