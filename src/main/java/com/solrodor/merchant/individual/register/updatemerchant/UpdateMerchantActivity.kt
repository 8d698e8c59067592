/*
 * Shows a tall image, sized from the screen width, inside a scroll view whose title bar and status
 * bar change colour with scroll position. onCreate sets the layout and starts with the red status
 * bar. It then resizes the image, wires the scroll listener and sets up both buttons. The open
 * button moves to IndividualRegActivity and closes this screen, while the back icon only closes
 * it.
 */
package com.solrodor.merchant.individual.register.updatemerchant

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getScreenWidth
import kotlinx.android.synthetic.main.activity_update_merchant.*

class UpdateMerchantActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_merchant)
        StatusBarHelper.setWindowStatusBarColor(
            this,
            R.color.color_e1243d
        )
        // The resize is queued with post so it runs after onCreate. The cast requires the image's
        // parent to be a LinearLayout.
        updateMerchantIv.post {
            val params = updateMerchantIv.layoutParams as LinearLayout.LayoutParams
            // Keeps a 750:2320 aspect ratio, multiplying before dividing so integer math stays
            // accurate: a 1080 px width gives 1080*2320/750 = 3340 px (truncated).
            params.height = getScreenWidth() * 2320 / 750
            params.width = getScreenWidth()
            updateMerchantIv.layoutParams = params
        }
        setupScrollListener()
        openUpdateMerchantTv.setOnClickListener {
            // finish removes this screen from the back stack, so Back from registration skips it.
            startActivity(Intent(this@UpdateMerchantActivity, IndividualRegActivity::class.java))
            this@UpdateMerchantActivity.finish()
        }
        updateMerchantTitleBackIv.setOnClickListener {
            finish()
        }
    }

    // Switches the title bar between white and red depending on how far the content is scrolled
    fun setupScrollListener() {
        // setOnScrollChangeListener on a View needs API 23, so older devices keep the red title
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateMerchantContentScroll.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->

                if (scrollY > dp2px(80f)) {
                    updateMerchantTitleRl.setBackgroundColor(getColorFromRID(R.color.white))
                    StatusBarHelper.setWindowStatusBarColor(
                        this,
                        R.color.white
                    )
                    updateMerchantTitleBackIv.setImageResource(R.drawable.icon_home_title_back)
                } else {
                    updateMerchantTitleRl.setBackgroundColor(getColorFromRID(R.color.color_e1243d))
                    StatusBarHelper.setWindowStatusBarColor(
                        this,
                        R.color.color_e1243d
                    )
                    updateMerchantTitleBackIv.setImageResource(R.drawable.title_left_white)
                }
            }
        }
    }
}
