/*
 * Shows a web page whose URL and header title come from the launching intent. init stores the
 * "Protocol" and "type" extras. preworkAfterInit maps type to a title, loads the URL, enables
 * JavaScript and installs UrlLoadingWebViewClient. That client keeps http and https links in the
 * WebView and sends other schemes to outside apps.
 */
package com.sollevio.gowithme.passenger.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity

class ProtocolActivity : BaseActivity() {
    /**
     * URL to load; read from the "Protocol" extra and passed straight to loadUrl.
     */
    var protocol: String? = null
    var type: String? = null
    override fun init() {
        protocol = intent.getStringExtra("Protocol")
        type = intent.getStringExtra("type")
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.back)
    }

    override fun getLayoutResId() = R.layout.activity_surver

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener(View.OnClickListener { v: View? ->
            finish()
        })
        if (type != null)
            // Type values other than "1" to "4", or no type at all, leave the header text the
            // layout sets.
            when (type) {
                "1" -> findViewById<TextView>(R.id.tv_head).setText("乘客端用户协议")
                "2" -> findViewById<TextView>(R.id.tv_head).setText("隐私政策")
                "3" -> findViewById<TextView>(R.id.tv_head).setText("儿童个人信息处理规则")
                "4" -> findViewById<TextView>(R.id.tv_head).setText("第三方信息共享清单")
            }

        findViewById<WebView>(R.id.webview).loadUrl(protocol)
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).webViewClient = UrlLoadingWebViewClient()
    }

    private class UrlLoadingWebViewClient : WebViewClient() {
        /**
         * http and https links load inside this WebView. Any other scheme (tel:, for one) is
         * handed to the app that views it and returns true, so the WebView does not navigate to it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (!url!!.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view?.context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                view?.loadUrl(url)
                return false
            }
            return true
        }
    }
}
