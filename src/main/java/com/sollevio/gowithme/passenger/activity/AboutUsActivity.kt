/*
 * Screen showing static app information. init sets the header title and back-arrow icon.
 * preworkAfterInit then makes that icon close the screen and fills a text view with the app name
 * followed by " v" and the version name. Both values come from separate AppInfoUtil instances.
 */
package com.sollevio.gowithme.passenger.activity

import android.widget.ImageView
import android.widget.TextView
import app.util.AppInfoUtil
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity

class AboutUsActivity: BaseActivity() {

    var cooperationProtocol: String? = null
    var privacyProtocol: String? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_head).setText("关于我们")

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.lefticon)

    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_app_info).setText("${AppInfoUtil().getAppName(this)} v${AppInfoUtil().getVersionName(this)}")

    }

    override fun getLayoutResId() = R.layout.activity_aboutus
}
