/*
 * Shows the merchant-update screen: a full-width image, a title bar that turns from red to white
 * on scroll, a button that opens merchant registration, and a back icon that closes the screen.
 * Every view lookup goes through getCachedView, which fills viewCache on first use, so later calls
 * skip findViewById.
 */
package com.solrodor.merchant.updatemerchant

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getScreenWidth

/**
 * 变更商户信息
 */
class UpdateMerchantActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_merchant)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.color_e1243d)
        (getCachedView(R.id.updateMerchantIv) as ImageView).post {
            val params = (getCachedView(R.id.updateMerchantIv) as ImageView).layoutParams as LinearLayout.LayoutParams
            // Keeps the image at a 750:2320 width-to-height ratio; at a 1080 px screen width,
            // 1080*2320/750 becomes 3340 after integer division.
            params.height = ((getScreenWidth() * 2320) / 750)
            params.width=getScreenWidth()
            (getCachedView(R.id.updateMerchantIv) as ImageView).layoutParams = params
        }
        updateTitleBarOnScroll()
        (getCachedView(R.id.openUpdateMerchantTv) as TextView).setOnClickListener {
            MerchantRegisterActivity.start(this)
        }
        (getCachedView(R.id.updateMerchantTitleBackIv) as ImageView).setOnClickListener {
            finish()
        }
    }

    /**
     * 滑动超过80dp时标题栏和状态栏变为白色，否则恢复为红色
     */
    fun updateTitleBarOnScroll() {
        // The scroll listener is only set on API 23 and up, so older devices keep the red bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (getCachedView(R.id.updateMerchantContentScroll) as ScrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > dp2px(80f)) {
                    (getCachedView(R.id.updateMerchantTitleRl) as RelativeLayout)
                            .setBackgroundColor(getColorFromRID(R.color.white))
                    StatusBarHelper.setWindowStatusBarColor(this, R.color.white)
                    (getCachedView(R.id.updateMerchantTitleBackIv) as ImageView).setImageResource(R.drawable.icon_home_title_back)
                } else {
                    (getCachedView(R.id.updateMerchantTitleRl) as RelativeLayout)
                            .setBackgroundColor(getColorFromRID(R.color.color_e1243d))
                    StatusBarHelper.setWindowStatusBarColor(this, R.color.color_e1243d)
                    (getCachedView(R.id.updateMerchantTitleBackIv) as ImageView).setImageResource(R.drawable.title_left_white)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the pair of request 768 with result 200 closes this screen; any other result is
        // ignored.
        if (resultCode == 200 && requestCode == 768) {
            finish()
        }
    }

    override fun getCachedView(id: Int): View? {
        // getOrPut calls findViewById only on a cache miss.
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    /**
     * Filled lazily by getCachedView.
     */
    private var viewCache = hashMapOf<Int, View>()
}
