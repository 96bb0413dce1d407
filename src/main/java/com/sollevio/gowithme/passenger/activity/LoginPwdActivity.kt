/*
 * Handles login with phone number and password. setClick wires the protocol links, the agreement
 * checkbox and the login button, and the button calls verify. verify checks, in order, the phone
 * pattern, the password length and the checkbox. It then sends the credentials together with
 * device details from DeviceInfo and opens MainActivity on success. The protocol links read their
 * URLs from AppConfig.settings, where LoginActivity.getConfig writes them.
 */
package com.sollevio.gowithme.passenger.activity

import android.graphics.Paint
import android.widget.Toast
import app.config.AppConfig
import app.network.NetworkClient
import app.util.ActivityLauncher
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.EmptyBean
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.util.DeviceInfo
import kotlinx.android.synthetic.main.activity_login_password.*
import java.util.regex.Pattern

class LoginPwdActivity : BaseActivity() {

    /**
     * Same pattern as in LoginActivity: 11 digits starting with 1.
     */
    private val REGEX_MOBILE = "^1(3[0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|8[0-9]|9[0-9])\\d{8}$"

    private fun setClick() {

        tv_cooperationProtocol.setOnClickListener {
            val map = HashMap<String, String?>()
            // Whatever LoginActivity.getConfig last stored is used, read at the time of the tap.
            map["Protocol"] = AppConfig.settings.cooperationProtocolUrl
            map["type"] = "1"
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@LoginPwdActivity,
                ProtocolActivity::class.java,
                map
            )
        }

        tv_privacyProtocol.setOnClickListener {
            val map = HashMap<String, String?>()
            map["Protocol"] = AppConfig.settings.privacyProtocolUrl
            map["type"] = "2"
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@LoginPwdActivity,
                ProtocolActivity::class.java,
                map
            )
        }

        // Only the button's clickability and background change here, and verify checks the box
        // again before sending.
        cb_deal.setOnCheckedChangeListener { button, isChecked ->
            tvLogin.isClickable = isChecked
            tvLogin.setBackgroundResource(if (isChecked) R.drawable.shape_login_checked else R.drawable.shape_login_unchecked)
        }
        tvLogin.setOnClickListener {
            verify()
        }
    }

    /**
     * Each check shows a short toast and returns on the first failure, so no request is sent until
     * all three pass.
     */
    private fun verify() {
        var phone = editPhone.text.toString().trim()
        var pwd = editPwd.text.toString().trim()

        if (!Pattern.matches(REGEX_MOBILE, phone)) {
            Toast.makeText(this@LoginPwdActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }

        // Only length is checked, after trimming. For example, "abc12345" passes with 8
        // characters, while "abc1234" shows "密码错误".
        if (pwd.length < 8) {
            Toast.makeText(this@LoginPwdActivity, "密码错误", Toast.LENGTH_SHORT).show()
            return
        }

        if (!cb_deal.isChecked) {
            Toast.makeText(
                this@LoginPwdActivity,
                "请阅读并同意《乘客端用户协议》和《隐私政策》",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The map keys are the request field names. The device fields are read from DeviceInfo at
        // the moment of sending.
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["password"] = pwd
        map["ipaddress"] = DeviceInfo.getIpAddress()
        map["ipport"] = DeviceInfo.getIpPort()

        map["mac"] = DeviceInfo.getMac()
        map["imsi"] = DeviceInfo.getIMSI(this@LoginPwdActivity)
        map["imei"] = DeviceInfo.getIMEI(this@LoginPwdActivity)
        map["cityname"] = DeviceInfo.getCityName()

        // A null service means the tap does nothing and shows no message.
        NetworkClient().getApiService()?.apply {
            loginByPassword(map)?.enqueue(object : RealCallback<EmptyBean>() {
                override fun onSuccess(result: EmptyBean?, flag: Boolean) {
                    ActivityLauncher().startActivityAndFinish(
                        this@LoginPwdActivity,
                        MainActivity::class.java
                    )
                }

                override fun onError(error: String, code: Int) {
                    Toast.makeText(this@LoginPwdActivity, error, Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    override fun init() {
        setClick()
    }

    override fun preworkAfterInit() {
        // The underline is applied after init, once the layout is in place.
        tvForgetPwd.paint.flags = Paint.UNDERLINE_TEXT_FLAG // UNDERLINE_TEXT_FLAG 下划线
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login_password
    }
}
