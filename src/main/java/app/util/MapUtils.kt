package app.util

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 地图工具类
 */
object MapUtils {
    @JvmStatic
    fun toLatLng(point: LatLonPoint) = LatLng(point.latitude, point.longitude)

    /** 850 gives "850米", 12500 gives "12.5公里". */
    @JvmStatic
    fun formatDistance(metres: Int) =
        if (metres < 1000) "${metres}米" else String.format("%.1f公里", metres / 1000.0)

    /** Rounded up to whole minutes: 90 gives "2分钟", 3900 gives "1小时5分钟". */
    @JvmStatic
    fun formatDuration(seconds: Int): String {
        val minutes = (seconds + 59) / 60
        return if (minutes < 60) "${minutes}分钟" else "${minutes / 60}小时${minutes % 60}分钟"
    }
}
