/*
 * Builds a panel of shortcut entries for the user center, each opening its own screen when tapped.
 * The constructor inflates the layout and attaches a click listener to each entry. It then
 * schedules a one-time width adjustment for the children of management_flButton. Finally it
 * chooses which entries to show from the account role read through CacheManager. Role and account
 * flags are read only here, so later changes to them do not affect an existing instance.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.knightmanage.KnightManageWebActivity
import com.solrodor.merchant.individual.DeveloperTipActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.publishordernew.oneclick.OneClickListActivity
import com.solrodor.merchant.settings.RiderBlockListActivity
import com.solrodor.merchant.settings.VoiceAlertActivity
import com.solrodor.merchant.settings.stockup.StockUpActivity
import kotlinx.android.synthetic.main.layout_distribution_management_view.view.*

class CenterDistributionManagementView : ConstraintLayout {
    // JvmOverloads generates the one-, two- and three-argument constructors; inflating this view
    // from XML needs the two-argument form.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the synthetic references below resolve against them.
        View.inflate(context, R.layout.layout_distribution_management_view, this)
        my_one_send_view.setOnClickListener {
            val intent = Intent(context, OneClickListActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK; an Activity context launches into its own task
            // without it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        my_stock_up_view.setOnClickListener {
            val intent = Intent(context, StockUpActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        my_language_view.setOnClickListener {
            val intent = Intent(context, VoiceAlertActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        // This entry opens RiderBlockListActivity, while the entry named my_language_view opens
        // VoiceAlertActivity.
        my_voice_reminder_view.setOnClickListener {
            val intent = Intent(context, RiderBlockListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        my_shift_info_view.setOnClickListener {
            val intent = Intent(context, KnightManageWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        my_developer_tool_view.setOnClickListener {
            val intent = Intent(context, DeveloperTipActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        // post defers the work until the view's message queue runs it, and the idle handler then
        // waits until that queue is empty, so sizing happens after the visibility choices below.
        this.post {
            // Once idle, size every button to a quarter of the usable screen width
            Looper.myQueue().addIdleHandler {
                // For example, a 1080-pixel-wide screen with dp2px(20f) returning 60 gives (1080 -
                // 60) / 4 = 255 pixels per child.
                val width = (ScreenUtils.getScreenWidth(context) - dp2px(20f)) / 4
                (0..management_flButton.childCount).forEach {
                    // getChildAt returns null for an index equal to childCount, which the
                    // inclusive range reaches, and the safe calls skip that index.
                    management_flButton.getChildAt(it)?.layoutParams?.width = width
                }
                // Returning false removes the idle handler after its first run, so the widths are
                // set only once.
                return@addIdleHandler false
            }
        }
        // Supplier accounts hide every entry and the whole panel; if no role check matches, the
        // visibilities stay as the layout defines them.
        if (CacheManager.isSupplier()) {
            my_one_send_view.visibility = View.GONE
            my_stock_up_view.visibility = View.GONE
            my_language_view.visibility = View.GONE
            my_voice_reminder_view.visibility = View.GONE
            my_shift_info_view.visibility = View.GONE
            my_developer_tool_view.visibility = View.GONE
            this.visibility = View.GONE
        } else if (CacheManager.isCustomer()) {
            my_one_send_view.visibility = View.GONE
            my_stock_up_view.visibility = View.GONE
            my_language_view.visibility = View.VISIBLE
            my_voice_reminder_view.visibility = View.GONE
            my_shift_info_view.visibility = View.GONE
            my_developer_tool_view.visibility = View.GONE
            this.visibility = View.VISIBLE
        } else if (CacheManager.isShop()) {
            // is_click_order is compared with the number 1, while prepare_time_switch below is
            // compared with the string "1".
            if (CacheManager.getAccountInfoModel().is_click_order == 1) {
                my_one_send_view.visibility = View.VISIBLE
            } else {
                my_one_send_view.visibility = View.GONE
            }
            // With no else branch, a switch other than "1" leaves the stock-up entry at the
            // visibility the layout gives it.
            if (CacheManager.getAccountInfoModel().prepare_time_switch == "1") {
                my_stock_up_view.visibility = View.VISIBLE
            }
            my_language_view.visibility = View.VISIBLE
            my_voice_reminder_view.visibility = View.VISIBLE
            my_shift_info_view.visibility = View.VISIBLE
            my_developer_tool_view.visibility = View.GONE
            this.visibility = View.VISIBLE
        } else if (CacheManager.isNewSBBusiness()) {
            if (CacheManager.getAccountInfoModel().is_click_order == 1) {
                my_one_send_view.visibility = View.VISIBLE
            } else {
                my_one_send_view.visibility = View.GONE
            }
            if (CacheManager.getAccountInfoModel().prepare_time_switch == "1") {
                my_stock_up_view.visibility = View.VISIBLE
            }
            my_language_view.visibility = View.VISIBLE
            my_voice_reminder_view.visibility = View.VISIBLE
            my_shift_info_view.visibility = View.GONE
            my_developer_tool_view.visibility = View.VISIBLE
            // An unavailable account also hides the developer tool and voice reminder entries,
            // leaving the one-click, stock-up and language entries as set above.
            if (CacheManager.getAccountInfoModel().isUnavailable) {
                my_developer_tool_view.visibility = View.GONE
                my_voice_reminder_view.visibility = View.GONE
            }
            this.visibility = View.VISIBLE
        }
    }
}
