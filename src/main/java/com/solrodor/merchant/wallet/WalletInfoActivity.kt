/*
 * Hosts the wallet info screen. It chooses the title from the account type and passes presenter,
 * together with the container id, into the supportFragmentManager call chain. The settings link is
 * forwarded to presenter.openPasswordSettings, and setSettingsVisible lets other code show or hide
 * that link.
 */
package com.solrodor.merchant.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager

class WalletInfoActivity : BaseActivity() {

    /**
     * Created with the activity and handed to the fragment manager in setupView, so the settings
     * click reaches that same instance.
     */
    val presenter = WalletInfoPresenter()

    companion object {
        private var walletTabIndex = 0

        fun getCurrentTabIndex() = walletTabIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_info)
        setupView()

        findViewById<ImageView>(R.id.iv_wallet_info_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_wallet_info_settings).setOnClickListener {
            presenter.openPasswordSettings()
        }
    }

    private fun setupView() {
        // Customer accounts get the personal wallet title; all others get the generic one.
        if (CacheManager.isCustomer()) {
            findViewById<TextView>(R.id.tv_wallet_info_title).text = "个人钱包"
        } else {
            findViewById<TextView>(R.id.tv_wallet_info_title).text = "我的钱包"
        }
        // 加载钱包信息fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_wallet_info_container, presenter)
            .commit()
    }

    fun setSettingsVisible(visible: Boolean) {
        // GONE removes the link from the layout instead of only hiding it.
        findViewById<TextView>(R.id.tv_wallet_info_settings).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
