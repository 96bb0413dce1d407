package startup

import android.widget.Toast
import com.sollevio.gowithme.passenger.base.BaseApplication

/**
 * Shows the app's name once per process start, unless a screen holds StartupPolicy at that moment.
 */
object StartupGate {
    private var shown = false

    fun shouldShow() = !shown && StartupPolicy.holders == 0

    fun show() {
        shown = true
        val app = BaseApplication.instance
        Toast.makeText(app, app.applicationInfo.loadLabel(app.packageManager), Toast.LENGTH_SHORT).show()
    }

    object StartupPolicy {
        var holders = 0

        fun begin() {
            holders++
        }

        fun end() {
            holders--
        }
    }
}
