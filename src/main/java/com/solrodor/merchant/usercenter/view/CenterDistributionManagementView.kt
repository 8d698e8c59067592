/*
 * Builds a panel of six entry tiles, each of which opens its own activity, and then decides which
 * tiles the current account sees. The layout is inflated first because every later lookup finds
 * tiles inside it. Roles and account flags are read from CacheManager synchronously in init to set
 * each tile's visibility or enabled state. Tile widths are set later, once the thread's message
 * queue goes idle, to split the screen width into four columns.
 */
package com.solrodor.merchant.usercenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexboxLayout
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.setViewEnabled
import com.solrodor.merchant.individual.DeveloperTipActivity
import com.solrodor.merchant.knightmanage.KnightManageWebActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.publishordernew.oneclick.OneClickListActivity
import com.solrodor.merchant.settings.RiderBlockListActivity
import com.solrodor.merchant.settings.VoiceAlertActivity
import com.solrodor.merchant.settings.stockup.StockUpActivity

/**
 * 分销管理
 */
class CenterDistributionManagementView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attributeSet, defStyle) {
    init {
        // With this as the root, View.inflate attaches the layout and returns this view. Changing
        // layoutView's visibility later therefore hides or shows the whole component.
        val  layoutView = View.inflate(context, R.layout.layout_distribution_management_view, this)
        findViewById<RelativeLayout>(R.id.my_one_send_view).setOnClickListener {
            val intent = Intent(context, OneClickListActivity::class.java)
            // Android throws when an activity is started from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case. Every tile listener
            // below repeats this check.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.my_stock_up_view).setOnClickListener {
            val intent = Intent(context, StockUpActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.my_language_view).setOnClickListener {
            // The my_language_view tile opens VoiceAlertActivity, and the my_voice_reminder_view
            // tile below opens RiderBlockListActivity. Go by the intent target, not the id.
            val intent = Intent(context, VoiceAlertActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.my_voice_reminder_view).setOnClickListener {
            val intent = Intent(context, RiderBlockListActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.my_shift_info_view).setOnClickListener {
            val intent = Intent(context, KnightManageWebActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //开发者工具
        findViewById<RelativeLayout>(R.id.my_developer_tool_view).setOnClickListener {
            val intent = Intent(context, DeveloperTipActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //按屏幕宽度把按钮平均分成四列
        Looper.myQueue().addIdleHandler {
            // Example: on a 1080-pixel-wide screen where dp2px(20F) gives 60, each tile becomes
            // (1080 - 60) / 4 = 255 pixels wide.
            var with = (ScreenUtils.getScreenWidth(context) - dp2px(20F)) / 4
            val childCount = findViewById<FlexboxLayout>(R.id.management_flButton).childCount
            for (index in 0..childCount) {
                findViewById<FlexboxLayout>(R.id.management_flButton).getChildAt(index)?.layoutParams?.width = with
                // Assigning layoutParams.width does not by itself schedule a new measure, so
                // requestLayout is called for each child.
                findViewById<FlexboxLayout>(R.id.management_flButton).getChildAt(index)?.requestLayout()
            }

            false
        }
        // Roles are tested in this order and only the first match applies. If no role matches,
        // every tile keeps the visibility defined in the layout XML. This block runs during
        // construction, before the idle-time resize.
        if (CacheManager.isSupplier()) {
            findViewById<RelativeLayout>(R.id.my_one_send_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_stock_up_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_language_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_voice_reminder_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_shift_info_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_developer_tool_view).visibility = View.GONE
            // For suppliers the whole component is hidden, because layoutView is this view itself.
            layoutView.visibility = View.GONE
        } else if (CacheManager.isCustomer()) {
            findViewById<RelativeLayout>(R.id.my_one_send_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_stock_up_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_language_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.my_voice_reminder_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_shift_info_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_developer_tool_view).visibility = View.GONE
            layoutView.visibility = View.VISIBLE
        } else if (CacheManager.isShop()) {
            // The one-click and stock-up tiles keep their layout visibility here, but their
            // enabled state follows account flags. is_click_order is compared to the number 1,
            // while prepare_time_switch is compared to the string "1".
            findViewById<RelativeLayout>(R.id.my_one_send_view).setViewEnabled(CacheManager.getAccountInfoModel().is_click_order == 1)
            findViewById<RelativeLayout>(R.id.my_stock_up_view).setViewEnabled(CacheManager.getAccountInfoModel().prepare_time_switch == "1")
            findViewById<RelativeLayout>(R.id.my_language_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.my_voice_reminder_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.my_shift_info_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.my_developer_tool_view).visibility = View.GONE
            layoutView.visibility = View.VISIBLE
        } else if (CacheManager.isNewSBBusiness()) {
                // This role gets the same enabled rules as shops. Unlike shops, it shows the
                // developer tool tile and hides the KnightManageWebActivity tile.
                findViewById<RelativeLayout>(R.id.my_one_send_view).setViewEnabled(CacheManager.getAccountInfoModel().is_click_order == 1)
                findViewById<RelativeLayout>(R.id.my_stock_up_view).setViewEnabled(CacheManager.getAccountInfoModel().prepare_time_switch == "1")
                findViewById<RelativeLayout>(R.id.my_language_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.my_voice_reminder_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.my_shift_info_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.my_developer_tool_view).visibility = View.VISIBLE
                // This check runs after the visibility defaults above, so an unavailable account
                // overrides them. It hides the developer tool tile and the RiderBlockListActivity
                // tile.
                if (CacheManager.getAccountInfoModel().isUnavailable) {
                    findViewById<RelativeLayout>(R.id.my_developer_tool_view).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.my_voice_reminder_view).visibility = View.GONE
                }
                layoutView.visibility = View.VISIBLE
            }
        }
}
