/*
 * Builds the settings screen: init fills the shared header with the title and a back arrow, and
 * preworkAfterInit attaches a click handler to each row. The four document rows all open
 * ProtocolActivity with the same two extras: a URL from AppConfig.settings under "Protocol" and a
 * distinct "type" string, "1" to "4". Logout and account deletion follow one path: an enqueued API
 * call whose success overwrites the stored token and replaces this screen with LoginActivity.
 * Deletion first goes through a confirmation dialog that can only be closed by its buttons.
 */
package com.sollevio.gowithme.passenger.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.AppConfig
import app.network.NetworkClient
import app.util.ActivityLauncher
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.EmptyBean
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.util.SpUtils

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun init() {
        //标题
        findViewById<TextView>(R.id.tv_head).text = "设置"
        // The header image doubles as the back button; its click handler is attached in
        // preworkAfterInit.
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_arrow_back)
    }

    /**
     * Each findViewById here expects activity_setting to contain that id, since the result is used
     * without a null check.
     */
    override fun preworkAfterInit() {
        //返回
        findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            finish()
        }

        //设置修改密码
        findViewById<RelativeLayout>(R.id.layout_pwd).setOnClickListener {
            ActivityLauncher().startActivityNewTask(this, SetPwdActivity::class.java)
        }

        //用户协议
        findViewById<RelativeLayout>(R.id.layout_protocal).setOnClickListener {
            val extras = HashMap<String, String>()
            // Rows differ only in URL and type code: "1" user agreement, "2" privacy, "3" child
            // privacy, "4" third-party sharing list.
            extras["Protocol"] = AppConfig.settings.cooperationProtocolUrl
            extras["type"] = "1"
            ActivityLauncher().startActivityWithExtrasNewTask(this, ProtocolActivity::class.java, extras)
        }

        //隐私保护
        findViewById<RelativeLayout>(R.id.layout_private).setOnClickListener {
            val extras = HashMap<String, String>()
            extras["Protocol"] = AppConfig.settings.privacyProtocolUrl
            extras["type"] = "2"

            ActivityLauncher().startActivityWithExtrasNewTask(this, ProtocolActivity::class.java, extras)
        }

        //儿童隐私保护
        findViewById<RelativeLayout>(R.id.layout_private_child).setOnClickListener {
            val extras = HashMap<String, String>()
            extras["Protocol"] = AppConfig.settings.childProtocolUrl
            extras["type"] = "3"

            ActivityLauncher().startActivityWithExtrasNewTask(this, ProtocolActivity::class.java, extras)
        }
        //第三方信息共享清单
        findViewById<RelativeLayout>(R.id.layout_third_sdk).setOnClickListener {
            val extras = HashMap<String, String>()
            extras["Protocol"] = AppConfig.settings.protocolUrl
            extras["type"] = "4"

            ActivityLauncher().startActivityWithExtrasNewTask(this, ProtocolActivity::class.java, extras)
        }
        //关于我们
        findViewById<RelativeLayout>(R.id.layout_aboutus).setOnClickListener {
            ActivityLauncher().startActivityNewTask(this, AboutUsActivity::class.java)
        }

        //注销
        findViewById<RelativeLayout>(R.id.layout_unregist).setOnClickListener {
            showUnRegistAccountDialog()
        }

        //退出登录
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // If getApiService returns null, the safe calls skip the request and the tap does
            // nothing.
            NetworkClient().getApiService()?.logout()?.enqueue(object: RealCallback<EmptyBean>(){
                override fun onSuccess(response: EmptyBean?, isNull: Boolean) {
                    // The token is overwritten before navigation, so the stored value from this
                    // session is gone when LoginActivity starts.
                    SpUtils.putString("token", "")
                    // startActivityAndFinish also closes this screen, so back from login does not
                    // return to settings.
                    ActivityLauncher().startActivityAndFinish(this@SettingActivity, LoginActivity::class.java)
                }

                // On failure nothing is shown and the user stays on this screen.
                override fun onError(errMsg: String, code: Int) {
                }
            })
        }
    }

    /**
     * 展示注销对话框
     */
    private fun showUnRegistAccountDialog() {
        // setCancelable(false) stops the back key and outside taps from closing the dialog; only
        // cancel or confirm does.
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        // The shared dialog layout is reused; its title is hidden by default, so it is made
        // visible and every text is replaced below.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_bind_alipay, null)
        builder.setView(view)

        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_title: TextView = view.findViewById(R.id.tv_dialog_title)

        val tv_cancel: TextView = view.findViewById(R.id.tv_cancle)
        val tv_ok: TextView = view.findViewById(R.id.tv_ok)
        // The views were inflated before show(), so the text changes made afterwards still appear
        // in the open dialog.
        val dialog = builder.show()

        tv_title.apply {
            visibility = View.VISIBLE
            text = "提示"
        }

        tv_content.text = "是否确认注销账号"
        tv_ok.text = "确认注销"

        tv_cancel.setOnClickListener {
            dialog.dismiss()
        }

        tv_ok.setOnClickListener {
            // The dialog is closed before the request starts, so it is not left open while the
            // call runs.
            dialog.dismiss()
            UnRegistAccount()
        }
    }

    private fun UnRegistAccount() {
        // forceLogout is the deletion request; its success path matches logout: clear the token,
        // then open login.
        NetworkClient().getApiService()?.forceLogout()?.enqueue(object: RealCallback<EmptyBean>() {
            override fun onSuccess(response: EmptyBean?, isNull: Boolean) {
                SpUtils.putString("token", "")
                ActivityLauncher().startActivityAndFinish(this@SettingActivity, LoginActivity::class.java)
            }

            override fun onError(errMsg: String, code: Int) {
            }

        })
    }

}
