package app.config

import com.amap.api.maps.model.LatLng

/**
 * 应用程序配置
 */
class AppConfig {

    /**
     * 全局配置值，带默认值，大部分可在运行时修改。
     */
    companion object AppSettings {

        /**
         * The settings object itself, a static field for Java callers.
         */
        @JvmField
        val settings = this

        /**
         * Stays null until a location is assigned, so readers must handle null.
         */
        var currentLocation: LatLng? = null

        var startAddress: String? = null

        var endAddress: String? = null

        var cityName :String = ""

        var cityCode :String = ""

        var cooperationProtocolUrl :String = ""

        var privacyProtocolUrl :String = ""

        var servicePhone :String = ""

        /**
         * Whether the trip's other end is already set when an address search opens; a pick then
         * goes on to the trip. Defaults to true.
         */
        var otherEndSet = true

        /**
         * 支持的定位权限
         */
        val locationPermissions = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val childProtocolUrl: String = "https://app.example/protocol/passenger_secret_protocol_child.html"

        val protocolUrl: String = "https://app.example/protocol/passenger_sdk.html"
    }

    interface PreferenceKeys {

        companion object SessionKeys {
            val loggedInKey = "is_haslogin"

            val driverIdKey = "driver_id"
        }
    }

    interface KeySettings {

        companion object {
            /**
             * The stored flag that the user agreed to the privacy notice.
             */
            val privacyAgreedKey = "privacy_agreed"
        }
    }
}
