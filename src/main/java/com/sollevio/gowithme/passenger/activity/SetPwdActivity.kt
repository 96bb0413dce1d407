/*
 * Sets or changes the account password. init reads the isFirstSet extra, which defaults to true
 * and only picks the title. The next button checks that both entries match, that the password has
 * at least 8 characters and that it passes isContainAll, showing a toast and stopping at the first
 * failed check; only then is setPassword sent, and the screen finishes on success.
 */
package com.sollevio.gowithme.passenger.activity

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.network.NetworkClient

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.google.android.material.textfield.TextInputEditText

import java.util.regex.Pattern

class SetPwdActivity : BaseActivity() {

    private var isFirstSet = true

    /**
     * Requires at least one digit, one lowercase and one uppercase letter, while the regex limits
     * the string to ASCII letters and digits, which also rejects non-ASCII letters that Character
     * accepts; "Abcdefg1" passes, "abcdefg1" and "Abcdef1!" fail.
     */
    private fun isContainAll(str: String): Boolean {
        var isDigit = false
        var isLowerCase = false
        var isUpperCase = false
        for (i in str.indices) {
            if (Character.isDigit(str[i])) {
                isDigit = true
            } else if (Character.isLowerCase(str[i])) {
                isLowerCase = true
            } else if (Character.isUpperCase(str[i])) {
                isUpperCase = true
            }
        }
        val regex = "^[a-zA-Z0-9]+$"
        return isDigit && isLowerCase && isUpperCase && Pattern.matches(regex, str)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_set_pwd
    }

    override fun init() {
        isFirstSet = intent.getBooleanExtra("isFirstSet", true)

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.back_arrow)
        findViewById<TextView>(R.id.tv_head).text = if (isFirstSet) "设置密码" else "修改密码"
    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Both entries are trimmed, so surrounding spaces are ignored in the match and length
            // checks.
            val pwd = findViewById<TextInputEditText>(R.id.editPwd).text.toString().trim()
            val pwdC = findViewById<TextInputEditText>(R.id.editPwdConfirm).text.toString().trim()

            if (!TextUtils.equals(pwd, pwdC)) {
                Toast.makeText(this@SetPwdActivity, "两次密码不一致", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (pwd.length < 8) {
                Toast.makeText(this@SetPwdActivity, "密码不能少于8位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (!isContainAll(pwd)) {
                Toast.makeText(this@SetPwdActivity, "密码不符合规范，必须包含大小写英文字母和数字，长度8位及以上", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // If getApiService() returns null, nothing is sent and no message is shown.
            NetworkClient().getApiService()?.setPassword(pwd)?.enqueue(object : RealCallback<String>() {
                override fun onSuccess(result: String?, isNull: Boolean) {
                    Toast.makeText(this@SetPwdActivity, "密码设置成功", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onError(error: String, code: Int) {
                    Toast.makeText(this@SetPwdActivity, error, Toast.LENGTH_LONG).show()
                }

            })
        }
    }
}
