/*
 * Hosts a bridge web fragment that shows one fixed shop-management page beneath a custom title
 * bar, whose back button closes the screen. The fragment is built along with the activity, added
 * to the container under a tag, and then told to load the page.
 */
package com.solrodor.merchant.knightmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.network.NetworkAPIs
import kotlinx.android.synthetic.main.activity_knight_manage_web.*

class KnightManageWebActivity:BaseActivity() {
    companion object {
        private const val WEB_FRAGMENT = "webFragment"

        fun start(context: Context) {
            context.startActivity(Intent(context, KnightManageWebActivity::class.java))
        }
    }

    private var bridgeFragment = BridgeWebFragment.newInstance("bridge.js", "sficmc")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knight_manage_web)
        setupWebFragment()
    }

    private fun setupWebFragment() {
        supportFragmentManager.beginTransaction().also {
            it.replace(R.id.knightManageContentFl, bridgeFragment, WEB_FRAGMENT).commit()
        }
        knight_manage_web_title_back.setOnClickListener {
            finish()
        }
        bridgeFragment.loadUrl(NetworkAPIs.KNIGHT_MANAGE_URL)

    }
}
