/*
 * Builds an explicit Intent for a target Activity class and starts it from a given Context or
 * Activity, always with FLAG_ACTIVITY_NEW_TASK. Two variants first copy a map of primitive-like
 * values into the Intent extras. Two variants finish the calling Activity right after the start
 * call. Every method does nothing when the context is null.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import java.util.HashMap

/**
 * 启动页面的工具类
 */
class ActivityLauncher {
    /**
     * 不带参数启动新页面
     *
     * @param <T>
     * @param context
     * @param targetActivity
     */
    fun <T : Activity> startActivityNewTask(context: Context?, targetActivity: Class<T>?) {
        if (context == null) return
        val intent = Intent(context, targetActivity)
        // NEW_TASK is required when the context is not an Activity, such as the Application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 带参数数据准备
     *
     * @param <T>
     * @param context
     * @param targetActivity
     * @param hashMap
     */
    fun <T : Activity?> startActivityWithExtrasNewTask(
        context: Context?,
        targetActivity: Class<T>?,
        hashMap: Map<String, Any?>
    ) {
        if (context == null) return
        val intent = Intent(context, targetActivity)
        // Only String, Boolean, Int, Float, Double and Long values are copied. Other types and
        // null values are skipped without error, so a key mapped to null or to a list never
        // reaches the target. The ifs are separate, but a value can match at most one type.
        for ((key, value) in hashMap) {
            if (value is String) {
                intent.putExtra(key, value)
            }
            if (value is Boolean) {
                intent.putExtra(key, value)
            }
            if (value is Int) {
                intent.putExtra(key, value)
            }
            if (value is Float) {
                intent.putExtra(key, value)
            }
            if (value is Double) {
                intent.putExtra(key, value)
            }
            if (value is Long) {
                intent.putExtra(key, value)
            }
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 不带参数启动新页面,并且finish出当前activity
     *
     * @param <T>
     * @param context
     * @param targetActivity
     */
    fun <T : Activity?> startActivityAndFinish(context: Activity?, targetActivity: Class<T>?) {
        if (context == null) return
        val intent = Intent(context, targetActivity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        // finish() runs after startActivity, so the current page is removed only once the new one
        // has been requested, and it does not stay on the back stack.
        context.finish()
    }

    /**
     * 带参数数据准备,并且finish出当前activity
     *
     * @param <T>
     * @param context
     * @param targetActivity
     * @param hashMap
     */
    fun <T : Activity?> startActivityWithExtrasAndFinish(
        context: Activity?,
        targetActivity: Class<T>?,
        hashMap: Map<String, Any?>
    ) {
        if (context == null) return
        val intent = Intent(context, targetActivity)
        for ((key, value) in hashMap) {
            if (value is String) {
                intent.putExtra(key, value)
            }
            if (value is Boolean) {
                intent.putExtra(key, value)
            }
            if (value is Int) {
                intent.putExtra(key, value)
            }
            if (value is Float) {
                intent.putExtra(key, value)
            }
            if (value is Double) {
                intent.putExtra(key, value)
            }
            if (value is Long) {
                intent.putExtra(key, value)
            }
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        context.finish()
    }

}
