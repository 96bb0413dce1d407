/*
 * Safety center screen with buttons that open the dialer on an emergency number or on the service
 * hotline from app settings. StartupGate.StartupPolicy.begin runs in preworkAfterInit and end runs
 * in onDestroy, so the two bracket the screen's life.
 */
package com.sollevio.gowithme.passenger.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.config.AppConfig

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity

import startup.StartupGate

class SafeActivity : BaseActivity() {
    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.back)
        findViewById<TextView>(R.id.tv_head).text = "安全中心"
    }

    override fun getLayoutResId() = R.layout.activity_safe

    override fun preworkAfterInit() {
        StartupGate.StartupPolicy.begin()

        findViewById<ImageView>(R.id.call_110).setOnClickListener {
            // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
            // permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:110")
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.call_safe).setOnClickListener {
            // Read on each click, so the current setting is used rather than the value at screen
            // start.
            val hotline = AppConfig.settings.servicePhone
            val intent = Intent(Intent.ACTION_DIAL)
            Log.e("retrofit---", hotline.toString())
            intent.data = Uri.parse("tel:$hotline")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v: View? ->
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        StartupGate.StartupPolicy.end()
    }
}
