/*
 * Hosts a web fragment that loads the URL passed in the intent's "url" extra, and finishes when
 * the high logistics confirm screen returns result code 200.
 */
package com.solrodor.merchant.highlogistic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity

@Deprecated("废弃了")
class HighLogisticMarketingHibridActivity : BaseActivity() {

    private var url = ""

    /**
     * Built once as a field initializer, so every instance of this activity holds exactly one
     * fragment, created with the two given arguments.
     */
    private val webFragment = WebFragment.create("bridge.js", "sficmc")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_logistic_marketing)
        readUrlFromIntent()
        addWebFragment()
    }

    private fun addWebFragment() {
        supportFragmentManager.beginTransaction().also {
            it.replace(R.id.flHighLogicticsMarketingContainer, webFragment, "webFragment")
        }.commitAllowingStateLoss()
        // Uses the url field, which readUrlFromIntent must set first; onCreate keeps that order.
        webFragment.loadUrl(url)
    }

    private fun readUrlFromIntent() {
        val url = intent.getStringExtra("url")
        // A missing extra becomes an empty string, so loadUrl never receives null.
        this.url = url ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both values must match; for example, result code 200 with any other request code leaves
        // the page open.
        if (resultCode == 200 && requestCode == HighLogisticsConfirmActivity.REQUEST_CODE) {
            finish()
        }
    }

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, HighLogisticMarketingHibridActivity::class.java).putExtra("url", url))
        }
    }
}
