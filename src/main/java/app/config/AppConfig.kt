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

        var channelCode: String? = null

        var appToken: String? = null

        var userPhone :String = ""

        var cityCode :String = ""

        var cityName :String = ""

        var passengerName :String = ""

        var accessToken :String = ""

        var orderNo :String = ""

        /**
         * Defaults to true, so code that reads this before any login check treats the user as
         * logged in.
         */
        var loggedIn = true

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
            val cityCode = "privacy_agreed"
        }
    }
}
