package com.solrodor.merchant.launch

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.solrodor.merchant.R

/**
 * 隐私协议弹窗：展示协议页面，同意后执行onAgree，不同意则关闭页面
 */
class PrivacyProtocolDialog(
    private val activity: Activity,
    private val onAgree: () -> Unit
) : Dialog(activity, R.style.Dialog) {

    private var url: String = ""

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_protocol)
        findViewById<WebView>(R.id.privacyProtocolWebView).loadUrl(url)
        findViewById<TextView>(R.id.privacyProtocolAgreeTv).setOnClickListener {
            dismiss()
            onAgree()
        }
        findViewById<TextView>(R.id.privacyProtocolDisagreeTv).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }

    fun loadUrl(url: String) {
        this.url = url
    }
}
