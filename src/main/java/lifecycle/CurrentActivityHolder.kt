/*
 * Holds one process-wide reference to an Activity. setActivity replaces the stored weak reference.
 * getActivity returns that activity, or null if none was set or it has been garbage-collected.
 * sharedInstance and instance both return the same single object.
 */
package lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

class CurrentActivityHolder {

    private var activityRef: WeakReference<Activity>? = null

    fun getActivity(): Activity? {
        if (activityRef != null) {
            return activityRef!!.get()
        }
        return null
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }


    companion object {
        private val INSTANCE = CurrentActivityHolder()

        val sharedInstance: CurrentActivityHolder
            get() {
                return instance
            }

        val instance: CurrentActivityHolder
            get() {
                return INSTANCE
            }
    }
}
