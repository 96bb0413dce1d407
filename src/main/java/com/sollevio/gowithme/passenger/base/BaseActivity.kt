/*
 * Base for every screen: onCreate strips the title bar, goes full screen with a transparent status
 * bar, stores the instance in mSelf, inflates the subclass layout, then calls init and
 * preworkAfterInit in that order.
 */
package com.sollevio.gowithme.passenger.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    protected var mSelf: BaseActivity? = null
    protected var TAG = this::class.java.simpleName


    private fun fullScreen(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        // Lets content draw under the status bar while the layout insets stay stable.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView below, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // 设置全屏
        fullScreen(this)
        mSelf = this


        // A zero layout id stops here, before any view is inflated.
        if (getLayoutResId() == 0) throw IllegalArgumentException("pls set rootview layoutRes")
        setContentView(getLayoutResId())

        init()

        preworkAfterInit()
    }

    protected abstract fun getLayoutResId(): Int

    protected abstract fun init()

    protected abstract fun preworkAfterInit()


    protected fun setNeedShowFloatDialog(isNeed: Boolean) {

    }

}
