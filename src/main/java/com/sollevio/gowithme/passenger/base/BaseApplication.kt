package com.sollevio.gowithme.passenger.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.ScreenAdapter
import com.amap.api.maps.MapsInitializer
import com.sollevio.gowithme.passenger.obsever.ApplicationObserver
import lifecycle.CurrentActivityHolder

/**
 * The program's start: keeps the application for the code that reads it and starts the parts that
 * nothing else starts.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        ScreenAdapter.init(this, 375f)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = CurrentActivityHolder.instance.setActivity(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        lateinit var instance: BaseApplication

        val context: Context
            get() = instance

        /**
         * Switches on what waits for the user's consent to the privacy notice: the map SDK's flags.
         */
        fun onPrivacyAgreed() {
            MapsInitializer.updatePrivacyShow(instance, true, true)
            MapsInitializer.updatePrivacyAgree(instance, true)
        }
    }
}
