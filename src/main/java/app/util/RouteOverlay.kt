/*
 * Draws a driving route on an AMap and takes it off again. addToMap adds the blue start and end
 * markers, a default marker for each through point and a polyline along the path, and keeps their
 * handles. setPassPointVisible and removeFromMap act only on those handles, so before addToMap
 * they change nothing. zoomToSpan needs no handles: it frames both ends and every path point.
 */
package app.util

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.sollevio.gowithme.passenger.R

/**
 * 驾车路线图层：起点、终点、途经点的标记和路线
 */
class RouteOverlay(
    context: Context,
    private val aMap: AMap,
    private val drivePath: DrivePath,
    private val start: LatLonPoint,
    private val target: LatLonPoint,
    private val throughPoints: List<LatLonPoint>?
) {
    private val markers = mutableListOf<Marker>()
    /**
     * Kept apart from the end markers so the through points can be hidden without hiding the ends.
     */
    private val passMarkers = mutableListOf<Marker>()
    private var line: Polyline? = null

    fun addToMap() {
        markers += aMap.addMarker(MarkerOptions().position(MapUtils.toLatLng(start))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)))
        markers += aMap.addMarker(MarkerOptions().position(MapUtils.toLatLng(target))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint_blue)))
        throughPoints?.forEach { passMarkers += aMap.addMarker(MarkerOptions().position(MapUtils.toLatLng(it))) }
        line = aMap.addPolyline(PolylineOptions().addAll(drivePath.polyline.map(MapUtils::toLatLng)))
    }

    /** The path has no step nodes to mark, so there is nothing to show or hide. */
    fun setNodeIconVisible(visible: Boolean) {
    }

    fun setPassPointVisible(visible: Boolean) {
        passMarkers.forEach { it.isVisible = visible }
    }

    fun zoomToSpan() {
        val bounds = LatLngBounds.Builder()
        (listOf(start, target) + drivePath.polyline).forEach { bounds.include(MapUtils.toLatLng(it)) }
        // The second argument is the padding, in pixels, kept between the bounds and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50))
    }

    /** The path carries no traffic-light data, so there are no lights to show. */
    fun setLightsVisible() {
    }

    fun removeFromMap() {
        (markers + passMarkers).forEach { it.remove() }
        line?.remove()
    }
}
