/*
 * Shows a promotion screen for upgrading a merchant account and sends the user to
 * IndividualRegActivity when they tap the open button. onCreate sizes the image, installs the
 * scroll listener and wires the two buttons. While the content scrolls, the title bar, status bar
 * and back icon switch together between a red theme and a white theme.
 */
package com.solrodor.merchant.upgrade.c2b

import android.app.Activity
import android.content.Context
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
        StatusBarHelper.setWindowStatusBarColor(this, R.color.color_e1243d)
        // Posted so that it runs after the view is attached and laid out. The cast requires the
        // image's parent to be a LinearLayout. The height keeps a 750:2320 ratio to the screen
        // width, so a 1080 px screen gives 1080*2320/750 = 3340 px after integer division.
        updateMerchantIv.post {
            val layoutParams = updateMerchantIv.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = getScreenWidth() * 2320 / 750
            layoutParams.width = getScreenWidth()
            updateMerchantIv.layoutParams = layoutParams
        }
        setupScrollListener()
        openUpdateMerchantTv.setOnClickListener {
            val context: Context = this
            val intent = Intent(context, IndividualRegActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Finishing here means pressing Back in registration does not return to this screen.
            finish()
        }
        updateMerchantTitleBackIv.setOnClickListener { finish() }
    }

    fun setupScrollListener() {
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the red
        // theme set in onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        updateMerchantContentScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > dp2px(80.0f)) {
                updateMerchantTitleRl.setBackgroundColor(getColorFromRID(R.color.white))
                StatusBarHelper.setWindowStatusBarColor(this, R.color.white)
                updateMerchantTitleBackIv.setImageResource(R.drawable.icon_home_title_back)
            } else {
                updateMerchantTitleRl.setBackgroundColor(getColorFromRID(R.color.color_e1243d))
                StatusBarHelper.setWindowStatusBarColor(this, R.color.color_e1243d)
                updateMerchantTitleBackIv.setImageResource(R.drawable.title_left_white)
            }
        }
    }
}
