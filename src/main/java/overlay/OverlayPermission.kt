/*
 * Reports whether the app may draw over other apps, via Settings.canDrawOverlays.
 */
package overlay

import android.content.Context
import android.provider.Settings

object OverlayPermission {
    fun isGranted(context: Context) = Settings.canDrawOverlays(context)
}
