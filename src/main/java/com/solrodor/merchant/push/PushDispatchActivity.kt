/*
 * Routes a push tap to a native page: the "url" extra goes to Router only when it has the sficmc
 * scheme and the native host, and anything else falls back to the main map page. Every path calls
 * finish(), so this activity never stays on the back stack.
 */
package com.solrodor.merchant.push

import android.net.Uri
import android.os.Bundle
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.router.Router

class PushDispatchActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dispatchUrl()
    }

    private fun dispatchUrl() {
        // A missing extra becomes an empty string, so the missing and empty cases both reach
        // openMainPage.
        val url = (intent.getStringExtra("url")) ?: ""
        when {
            url.isEmpty() -> openMainPage()
            else -> {
                val dataUri = Uri.parse(url)
                if (dataUri.scheme == "sficmc" && dataUri.host == "native") {
                    Router.open(this, url)
                    finish()
                } else {
                    // An unsupported url gets a toast and then the same fallback as an empty one,
                    // so the user still lands on a page.
                    showCenterToast("无效的本地页面路由跳转信息")
                    openMainPage()
                }
            }

        }
    }

    private fun openMainPage() {
        openActivity(MainPageMapActivity::class.java)
        finish()
    }
}
