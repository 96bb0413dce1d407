/*
 * Runs the SMS-code login screen. init wires every control, shows the privacy dialog until
 * agreement is stored, and jumps straight to MainActivity when a saved token exists. The send-code
 * button and getverfycodeRunnable share time and handler: time at 60 means idle, and any other
 * value means a countdown is running. preworkAfterInit calls getConfig, which fills
 * cooperationProtocol and privacyProtocol and copies them into AppConfig.settings. Both the dialog
 * links and the protocol buttons read those URLs when tapped, so they hold null until that request
 * succeeds.
 */
package com.sollevio.gowithme.passenger.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.config.AppConfig
import app.network.NetworkClient
import startup.StartupGate
import app.util.ActivityLauncher
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.bean.EmptyBean
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.request.LoginRequestBean
import com.sollevio.gowithme.passenger.bean.response.HomeConfigBean
import com.sollevio.gowithme.passenger.util.DeviceInfo
import com.sollevio.gowithme.passenger.util.NoUnderlineSpan
import com.sollevio.gowithme.passenger.util.SpUtils
import com.blankj.utilcode.util.PermissionUtils
import kotlinx.android.synthetic.main.activity_login.*
import java.util.regex.Pattern

class LoginActivity : BaseActivity() {

    /**
     * 合作协议
     */
    var cooperationProtocol: String? = null

    /**
     * 隐私协议
     */
    var privacyProtocol: String? = null

    /**
     * 验证码
     */
    private var verifyCode: String? = null

    /**
     * @des 60s倒计时
     */
    var handler = Handler()
    /**
     * Built in init and first posted only after a successful sendSmsCode. Each run lowers time and
     * reposts itself 1000 ms later until time reaches 0.
     */
    var getverfycodeRunnable: Runnable? = null
    /**
     * Counts down from 59 to 0 while the button label shows the seconds left. Reaching 0 resets it
     * to 60, which opens the button again. For example, the first run turns 60 into 59 and shows
     * "59s", and the 60th run hits 0 and shows "重新获取".
     */
    var time = 60

    /**
     * Accepts exactly 11 digits: a leading 1, a second digit from the listed sets, then 8 more
     * digits. LoginPwdActivity keeps its own copy of this pattern.
     */
    private val REGEX_MOBILE = "^1(3[0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|8[0-9]|9[0-9])\\d{8}$"

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    /**
     * 显示隐私弹窗
     */
    private fun showPrivateDialog() {
        val builder = AlertDialog.Builder(this)
        // With cancel turned off, back and outside taps do nothing, so the only ways out are the
        // two buttons.
        builder.setCancelable(false)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null)
        builder.setView(view)
        val tvNegative = view.findViewById<TextView>(R.id.tv_cancle)
        val tvPositive = view.findViewById<TextView>(R.id.tv_ok)
        val content = view.findViewById<TextView>(R.id.tv_content)
        content.textSize = 16f

        val dialog = builder.show()
        content.gravity = Gravity.START
        content.movementMethod = LinkMovementMethod.getInstance()
        // Spans are laid over the layout's own dialog text at fixed character offsets, so that
        // text must keep its wording at those positions.
        content.text = getClickableSpan(content.text.toString())

        tvPositive.text = "同意"
        tvNegative.text = "不同意"

        // Nothing is stored on refusal, so the dialog appears again on the next launch of this
        // screen.
        tvNegative.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        tvPositive.setOnClickListener {
            // The agreement is reported to BaseApplication first, then persisted under the key
            // that init checks.
            BaseApplication.onPrivacyAgreed()
            SpUtils.putBoolean(AppConfig.KeySettings.privacyAgreedKey, true)
            dialog.dismiss()
        }
    }

    /**
     * Marks two end-exclusive, adjacent ranges, 41–50 and 50–56, as links. Offsets past the text
     * length make setSpan throw IndexOutOfBoundsException.
     */
    private fun getClickableSpan(text: String): SpannableString {
        // 定义需要添加点击事件的文字起始和结束位置
        val spannableString = SpannableString(text)
        // 合作协议
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val map = HashMap<String, String?>()
                // The value is read at tap time, so it is null if getConfig has not yet succeeded.
                // Type "1" selects the cooperation protocol and "2" the privacy one, matching the
                // buttons below.
                map["Protocol"] = cooperationProtocol
                map["type"] = "1"
                ActivityLauncher().startActivityWithExtrasNewTask(
                    this@LoginActivity,
                    ProtocolActivity::class.java,
                    map
                )
            }
        }, 41, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(NoUnderlineSpan(), 41, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 隐私政策
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val map = HashMap<String, String?>()
                map["Protocol"] = privacyProtocol
                map["type"] = "2"
                ActivityLauncher().startActivityWithExtrasNewTask(
                    this@LoginActivity,
                    ProtocolActivity::class.java,
                    map
                )
            }
        }, 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(NoUnderlineSpan(), 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // The request does not block, and init carries on without waiting for the user's answer.
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE).request()
        DeviceInfo.initialize()
        tvToPwd.paint.flags = Paint.UNDERLINE_TEXT_FLAG // UNDERLINE_TEXT_FLAG 下划线
        tvToPwd.setOnClickListener {
            startActivity(Intent(this, LoginPwdActivity::class.java))
        }
        // 隐私弹窗
        if (!SpUtils.getBoolean(AppConfig.KeySettings.privacyAgreedKey)) {
            showPrivateDialog()
        }


        // 倒计时，改变按钮的文字
        getverfycodeRunnable = Runnable {
            // time is decremented before the check, so the label never shows "60s".
            time--
            if (time == 0) {
                tv_getverfycode.text = "重新获取"
                time = 60
                // Clears any run still queued, which ends the countdown.
                handler.removeCallbacks(getverfycodeRunnable)
            } else {
                tv_getverfycode.text = "${time}s"
                handler.postDelayed(getverfycodeRunnable, 1000)
            }
        }

        // 获取验证码
        tv_getverfycode.setOnClickListener {
            // While the countdown runs, a tap sends no other code.
            if (time != 60) return@setOnClickListener
            // The number is not trimmed here, unlike in the login listener, so surrounding spaces
            // fail the pattern.
            val phone = et_phone.text.toString()
            if (!Pattern.matches(REGEX_MOBILE, phone)) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // If getApiService returns null, the tap silently does nothing.
            NetworkClient().getApiService()?.apply {
                sendSmsCode(phone)?.enqueue(object : RealCallback<String>() {
                    override fun onSuccess(result: String?, flag: Boolean) {
                        // The first run fires at once, so the label changes to "59s" right after
                        // the code is sent.
                        handler.post(getverfycodeRunnable)
                    }

                    override fun onError(error: String, code: Int) {
                        // time stays at 60 on failure, so the button can be tapped again straight
                        // away.
                        Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
                    }
                })
            }
        }
        // 登陆
        tv_next.setOnClickListener {
            val phone = et_phone.text.toString().trim()
            val smsCode = et_verfycode.text.toString().trim()
            // Only the phone number and the checkbox are checked, and the SMS code is sent as
            // typed, even if empty.
            if (!Pattern.matches(REGEX_MOBILE, phone)) {
                Toast.makeText(this@LoginActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!cb_deal.isChecked) {
                Toast.makeText(
                    this@LoginActivity,
                    "请阅读并同意《乘客端用户协议》和《隐私政策》",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val bean = LoginRequestBean()
            bean.mobile = phone
            bean.smsCode = smsCode
            NetworkClient().getApiService()?.apply {
                loginBySms(bean)?.enqueue(object : RealCallback<EmptyBean>() {
                    override fun onSuccess(result: EmptyBean?, flag: Boolean) {
                        // Success replaces this screen with MainActivity, so back does not return
                        // to login.
                        ActivityLauncher().startActivityAndFinish(
                            this@LoginActivity,
                            MainActivity::class.java
                        )
                    }

                    override fun onError(error: String, code: Int) {
                        Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
                    }
                })
            }
        }

        tv_cooperationProtocol.setOnClickListener {
            val map = HashMap<String, String?>()
            map["Protocol"] = cooperationProtocol
            map["type"] = "1"
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@LoginActivity,
                ProtocolActivity::class.java,
                map
            )

        }

        tv_privacyProtocol.setOnClickListener {
            val map = HashMap<String, String?>()
            map["Protocol"] = privacyProtocol
            map["type"] = "2"
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@LoginActivity,
                ProtocolActivity::class.java,
                map
            )
        }

        // The login button's look follows the checkbox, and the click handler checks the box again
        // anyway.
        cb_deal.setOnCheckedChangeListener { button, isChecked ->
            tv_next.isClickable = isChecked
            tv_next.setBackgroundResource(if (isChecked) R.drawable.shape_login_checked else R.drawable.shape_login_unchecked)
        }
        // Runs after the dialog and listeners are set up, so a saved token still finishes this
        // screen even when the privacy dialog was just shown.
        var token = SpUtils.decodeString("token")
        if (token.isNotEmpty()) {
            ActivityLauncher().startActivityAndFinish(this@LoginActivity, MainActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued countdown run so that it does not update views after destruction.
        handler.removeCallbacks(getverfycodeRunnable)
    }

    /**
     * 获取配置
     */
    private fun getConfig(citycode: String = "0571") {
        NetworkClient().getApiService()?.apply {
            getHomeConfig(citycode)?.enqueue(object : RealCallback<HomeConfigBean>() {
                override fun onSuccess(bean: HomeConfigBean?, flag: Boolean) {
                    AppConfig.settings.servicePhone = bean?.customerPhone!!
                    cooperationProtocol = bean.cooperationProtocol
                    privacyProtocol = bean.privacyProtocol
                    // LoginPwdActivity and SettingActivity read the protocol URLs back from here.
                    AppConfig.settings.cooperationProtocolUrl = cooperationProtocol!!
                    AppConfig.settings.privacyProtocolUrl = privacyProtocol!!
                }

                // Failures are ignored, so the protocol fields and the stored URLs keep their
                // previous values.
                override fun onError(error: String, code: Int) {
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart, including returns from other screens.
        if (StartupGate.shouldShow()) {
            StartupGate.show()
        }
    }
    override fun preworkAfterInit() {
        // Fetches the config after init, so the protocol URLs arrive only when the network request
        // completes.
        getConfig()
    }
}
