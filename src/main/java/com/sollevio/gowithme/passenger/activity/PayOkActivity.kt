/*
 * Payment-complete screen: init titles the header and hides its back icon, and preworkAfterInit
 * wires the return button to finish, the only exit set up here.
 */
package com.sollevio.gowithme.passenger.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity

class PayOkActivity : BaseActivity() {
    override fun init() {
        findViewById<TextView>(R.id.tv_head).setText("支付页面")
        findViewById<ImageView>(R.id.iv_head).setVisibility(View.GONE)
    }

    override fun getLayoutResId() = R.layout.activity_pay_ok

    override fun preworkAfterInit() {
        findViewById<TextView>(R.id.tv_back_main).setOnClickListener({ finish() })
    }
}
