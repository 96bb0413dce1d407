/*
 * Personal-center screen. init sets the header title, the back-arrow icon and a fixed header
 * background color. preworkAfterInit requests the user's details and wires the back,
 * customer-service, settings and trip-history entries. The only network data shown is the masked
 * mobile number; the other entries either dial the service number or open another screen through
 * ActivityLauncher.startActivityNewTask.
 */
package com.sollevio.gowithme.passenger.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.AppConfig
import app.network.NetworkClient
import app.util.ActivityLauncher
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.ClientInfoBean

class ClientInfoActivity: BaseActivity() {

    override fun init() {
        findViewById<TextView>(R.id.tv_head).setText("个人中心")

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.lefticon)
        findViewById<LinearLayout>(R.id.activity_head).setBackgroundColor(Color.parseColor("#ff6d00"))

    }

    private fun getClientInfo() {
        NetworkClient().getApiService()?.getUserDetails()?.enqueue(object : RealCallback<ClientInfoBean>() {
            override fun onSuccess(t: ClientInfoBean?, isEmpty: Boolean) {
                try {
                    // Keeps characters 0–2 and 7–10 of the mobile and masks the middle, e.g.
                    // "12345678901" becomes "123****8901". A number shorter than 11 characters
                    // makes substring throw, and the catch then shows an empty string.
                    var maskPhone = "${t?.mobile?.substring(0, 3)}****${t?.mobile?.substring(7, 11)}"
                    findViewById<TextView>(R.id.tv_phone).setText(maskPhone)
                } catch (e:Exception) {
                    findViewById<TextView>(R.id.tv_phone).setText("")
                }
            }

            override fun onError(error: String, code: Int) {
            }
        })
    }

    override fun preworkAfterInit() {
        // 用户中心
        getClientInfo()

        // 返回
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }

        // 联系客服
        findViewById<RelativeLayout>(R.id.layout_kefu).setOnClickListener {
            // Opens the dialer with the service number filled in; ACTION_DIAL does not start the
            // call itself.
            val phone = AppConfig.servicePhone
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:$phone"))
            startActivity(intent)
        }

        // 设置点击事件
        findViewById<RelativeLayout>(R.id.layout_setting).setOnClickListener {
            // Inside the click lambda `this` is still the activity, because Kotlin lambdas do not
            // rebind it, so it serves as the launch context.
            ActivityLauncher().startActivityNewTask(this, SettingActivity::class.java)
        }

        // 我的行程
        findViewById<RelativeLayout>(R.id.layout_my_history).setOnClickListener {
            ActivityLauncher().startActivityNewTask(this, MyOrderHistoryActivity::class.java)
        }

    }

    override fun getLayoutResId() = R.layout.activity_client_info
}
