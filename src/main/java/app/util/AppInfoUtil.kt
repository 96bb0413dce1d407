/*
 * Formats yuan amounts and clock times for display, and reads the app's label and version name
 * from the package manager. Each method works alone and keeps no state.
 */
package app.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用信息与金额、时间格式化
 */
class AppInfoUtil {
    /** Yuan with two decimals: 23.5 gives "23.50". */
    fun formatAmount(yuan: Double) = String.format("%.2f", yuan)

    /**
     * Gives the same text as formatAmount, for callers that use this name.
     */
    fun formatMoney(yuan: Double) = formatAmount(yuan)

    /** Epoch milliseconds as local "HH:mm". */
    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    fun getAppName(context: Context) = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
