/*
 * Hosts a web fragment in a container, loads the url passed in the launching Intent, and lets the
 * page set the header title through setTitle. The back button first walks back through the
 * fragment's own history and closes the screen only when there is none left, while the close
 * button always finishes at once.
 */
package com.solrodor.merchant.hybrid

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity

class AddMonthCardHybridActivity : BaseActivity() {
    private var url: String = ""
    private var webFragment = MonthCardWebFragment.newInstance("bridge.js", "sficmc")

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_month_card_hybrid)
        readUrlFromIntent()
        initViews()
    }

    private fun readUrlFromIntent() {
        // A missing extra becomes an empty string, which is still passed to loadUrl below.
        url = intent.getStringExtra("url") ?: ""
    }

    private fun initViews() {
        // 添加webview碎片
        val restored = supportFragmentManager.findFragmentByTag("webFragment") as? MonthCardWebFragment
        if (restored != null) {
            webFragment = restored
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.flMonthCardContainer, webFragment, "webFragment")
            transaction.commit()
        }

        findViewById<ImageView>(R.id.monthCardTitleCloseIv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.monthCardTitleBackIv).setOnClickListener {
            if (webFragment.canGoBack()){
                webFragment.goBack()
            }else{
                finish()
            }
        }


        webFragment.loadUrl(url)

    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.mid).text = title
    }
}
