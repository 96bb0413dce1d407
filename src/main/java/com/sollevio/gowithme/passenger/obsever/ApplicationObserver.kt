/*
 * Logs each lifecycle event of whatever Lifecycle it is added to with addObserver, using
 * annotation-based callbacks.
 */
package com.sollevio.gowithme.passenger.obsever

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import lifecycle.CurrentActivityHolder

class ApplicationObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreat() {
        Log.e("ApplicationObserver", "oncreaat")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        Log.e("ApplicationObserver", "onDestory")
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.e("ApplicationObserver", "onPause")
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Reads the current activity from CurrentActivityHolder and drops the result; only the log
        // line follows.
        CurrentActivityHolder.instance.getActivity()
        Log.e("ApplicationObserver", "onResume")
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        Log.e("ApplicationObserver", "onStart")

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

        Log.e("ApplicationObserver", "onStop")

    }
}
