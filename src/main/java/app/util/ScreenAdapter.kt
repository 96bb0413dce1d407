/*
 * Rescales each new Activity's display metrics so that the design width in dp spans the full
 * screen width. init stores the application metrics and the design width, then hooks activity
 * creation so every created Activity gets the adjusted density. It records the original density
 * and scaled density once, and keeps the font-scale ratio between them so the user's font settings
 * still apply.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

object ScreenAdapter {
    private var screenMetrics: DisplayMetrics? = null
    private var designWidth = 0f // UI页面的设计稿宽度
    private var initialDensity = 0f
    private var initialScaledDensity = 0f

    private fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks( object :Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                applyAdaptation(activity)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

        })
    }

    private fun adjustDensity(activity: Activity) {
        val targetDensity = try {
            // Example: a screen 1080 px wide with a design width of 360 gives density 3.0, and
            // densityDpi becomes 160 × 3.0 = 480.
            screenMetrics!!.widthPixels / designWidth
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0f
        }
        // Keeps the system font ratio: an original scaledDensity of 2.75 over a density of 2.5 is
        // 1.1, so density 3.0 gets scaledDensity 3.3.
        val targetScaledDensity = targetDensity * (initialScaledDensity / initialDensity)
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }

    private fun applyAdaptation(activity: Activity) {
        adjustDensity(activity)
    }

    fun init(application: Application, width: Float) {
        screenMetrics = application.resources.displayMetrics
        designWidth = width
        registerLifecycleCallbacks(application)
        // The zero check makes only the first init capture the untouched device values and
        // register the font listener.
        if (initialDensity == 0f) {
            initialDensity = screenMetrics!!.density
            initialScaledDensity = screenMetrics!!.scaledDensity
            //监听部分手机切换字体的问题
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        // Activities already created keep their metrics; the new font ratio
                        // applies from the next Activity created.
                        initialScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }
                override fun onLowMemory() {}
            })
        }
    }
}
