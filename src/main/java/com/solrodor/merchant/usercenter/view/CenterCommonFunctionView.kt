/*
 * Shows the user-center row of wallet, coupon, red-packet, bill and recharge-promo entries, and
 * adapts it to the cached account and user type. The constructor inflates the layout, wires the
 * fixed click listeners and, on the first idle pass of the main queue, sizes the buttons.
 * refresh() then runs three independent steps that read CacheManager and show, hide, enable or
 * label views. The steps touch separate view ids, so their order does not change the result. Call
 * refresh() after the cached account changes, because nothing in the view watches CacheManager.
 */
package com.solrodor.merchant.usercenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.coupon.CouponListActivity
import com.solrodor.merchant.invoice.InvoiceMainActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import com.solrodor.merchant.wallet.WalletInfoActivity
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.show

class CenterCommonFunctionView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {
    init {
        View.inflate(context, R.layout.layout_common_function_view, this)
        findViewById<RelativeLayout>(R.id.my_wallet_view).setOnClickListener {
            onStatEvent(context, StatEvent.usercenter_wallet_click)
            context.startActivity(Intent(context, WalletInfoActivity::class.java).apply {
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; without it the launch fails.
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
        // The coupon and red-packet entries open the same list screen, and the boolean picks which
        // list it shows.
        findViewById<RelativeLayout>(R.id.my_coupon_view).setOnClickListener {
            CouponListActivity.start(context, true)
        }
        findViewById<RelativeLayout>(R.id.my_red_packet_view).setOnClickListener {
            CouponListActivity.start(context, false)
        }
        // The label is chosen once, at construction, so a later change of user type does not
        // update it; refresh() never touches this text.
        if (CacheManager.isCustomer()) {
            findViewById<TextView>(R.id.tv_my_wallet).text = "个人钱包"
        } else {
            findViewById<TextView>(R.id.tv_my_wallet).text = "我的钱包"
        }
        findViewById<ImageView>(R.id.triangle_tip).alpha = 0.06F
        findViewById<RelativeLayout>(R.id.content_tip).alpha = 0.06F
        // 按屏幕宽度将按钮四等分
        Looper.myQueue().addIdleHandler {
            // Example: if the screen is 1080px wide and 20dp is 60px, each button gets (1080 - 60)
            // / 4 = 255px.
            val width = (ScreenUtils.getScreenWidth(context) - dp2px(20F)) / 4
            val flButton = findViewById<FlexboxLayout>(R.id.flButton)
            // The range includes childCount, one past the last index, and getChildAt gives null
            // there, so the safe calls skip it.
            for (index in 0..flButton.childCount) {
                flButton.getChildAt(index)?.layoutParams?.width = width
                flButton.getChildAt(index)?.requestLayout()
            }
            return@addIdleHandler false
        }
    }

    /**
     * Call this whenever CacheManager.getAccountInfoModel() changes. Each step reads the cached account
     * and user type.
     */
    fun refresh() {
        setupBillView()
        updateChargeInfo()
        updateFunctionVisibility()
    }

    /**
     * Customers never see the bill entry. For other user types, every refresh replaces the click
     * listener with one that opens the invoice screen.
     */
    private fun setupBillView() {
        if (CacheManager.isCustomer()) {
            findViewById<RelativeLayout>(R.id.my_bill_view).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.my_bill_view).setOnClickListener {
            context.startActivity(Intent(context, InvoiceMainActivity::class.java).apply {
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    /**
     * Picks the promo layout's visibility and click action by user type, then sets its text for
     * every user type. A user type that matches neither branch leaves visibility and click action
     * as they were.
     */
    private fun updateChargeInfo() {
        when {
            CacheManager.isCustomer() || CacheManager.isNewSBBusiness() -> {
                // A null has_recharge_activity counts as "not 1", so the promo stays hidden.
                if (CacheManager.getAccountInfoModel().has_recharge_activity?.toInt() != 1) {
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).hide()
                } else {
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).show()
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).onSingleClick {
                        onStatEvent(context, StatEvent.charge_gift_activity)
                        WalletChargeCardActivity.start(context)
                    }
                }
                // This runs after the show/hide above and overrides it, so an unavailable new SB
                // account never sees the promo, even during an activity.
                if (CacheManager.isNewSBBusiness() && CacheManager.getAccountInfoModel().isUnavailable) {
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).hide()
                }
            }
            CacheManager.isShop() || CacheManager.isSupplier() -> {
                // The promo shows when there is prompt text, or when there is none but a recharge
                // activity runs. Example: empty prompt_text with has_recharge_activity 1 gives
                // true; "abc" gives true whatever the flag says.
                val hasPrompt = CacheManager.getAccountInfoModel().prompt_text.let {
                    if (it.isNullOrEmpty()) {
                        CacheManager.getAccountInfoModel().has_recharge_activity?.toInt() == 1
                    } else {
                        true
                    }
                }
                findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).let {
                    if (hasPrompt) {
                        it.show()
                    } else {
                        it.hide()
                    }
                }
                // The charge label and the charge action need a running activity or is_recharge ==
                // 1. Visibility above needs only prompt text, so the promo can be visible but not
                // lead to charging.
                if (CacheManager.getAccountInfoModel().has_recharge_activity?.toInt() == 1 || CacheManager.getAccountInfoModel().is_recharge?.toInt() == 1) {
                    findViewById<TextView>(R.id.userCenterChargeTv).show()
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).run {
                        onSingleClick {
                            WalletChargeCardActivity.start(this@CenterCommonFunctionView.context)
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.userCenterChargeTv).hide()
                    // An empty listener replaces any charge action set by an earlier refresh, so a
                    // tap does nothing.
                    findViewById<RelativeLayout>(R.id.layoutUserCenterChargeInfo).setOnClickListener {}
                }
            }
        }
        // The text is the server prompt if it is not empty; otherwise the "charge now for gift"
        // string while an activity runs; otherwise an empty string.
        findViewById<TextView>(R.id.userCenterChargeInfoTv).text = CacheManager.getAccountInfoModel().prompt_text.run {
            if (this == null || this.isEmpty()) {
                if (CacheManager.getAccountInfoModel().has_recharge_activity?.toInt() == 1) {
                    context.getString(R.string.string_charge_now_for_gift)
                } else {
                    ""
                }
            } else {
                this
            }
        }
    }

    private fun updateFunctionVisibility() {
        // 优惠券和红包
        if (CacheManager.getAccountInfoModel().user_coupon_num != "0") {
            // A null count skips the let block, so the badge keeps whatever state the last refresh
            // left. Only the exact string "0" hides it.
            CacheManager.getAccountInfoModel().user_coupon_num?.toIntEx()?.let {
                findViewById<TextView>(R.id.my_coupon_num).visibility = View.VISIBLE
                // Counts above 99 are capped for display. Example: "150" shows "99+", "7" shows
                // "7".
                if (it > 99) {
                    findViewById<TextView>(R.id.my_coupon_num).text = "99+"
                } else {
                    findViewById<TextView>(R.id.my_coupon_num).text = it.toString()
                }
            }
        } else {
            findViewById<TextView>(R.id.my_coupon_num).visibility = View.GONE
        }
        if (CacheManager.getAccountInfoModel().red_envelope_count != "0") {
            // Same rule as the coupon badge: "0" hides it, a null count leaves it unchanged, and
            // values above 99 show "99+".
            CacheManager.getAccountInfoModel().red_envelope_count?.toIntEx()?.let {
                findViewById<TextView>(R.id.my_red_packet_num).visibility = View.VISIBLE
                if (it > 99) {
                    findViewById<TextView>(R.id.my_red_packet_num).text = "99+"
                } else {
                    findViewById<TextView>(R.id.my_red_packet_num).text = it.toString()
                }
            }
        } else {
            findViewById<TextView>(R.id.my_red_packet_num).visibility = View.GONE
        }
        // 我的钱包、优惠券、红包入口
        when {
            CacheManager.isCustomer() -> {
                findViewById<RelativeLayout>(R.id.my_wallet_view).show()
                findViewById<RelativeLayout>(R.id.my_coupon_view).show()
                findViewById<RelativeLayout>(R.id.my_red_packet_view).show()
            }
            CacheManager.isNewSBBusiness() -> {
                findViewById<RelativeLayout>(R.id.my_wallet_view).show()
                findViewById<RelativeLayout>(R.id.my_coupon_view).show()
                findViewById<RelativeLayout>(R.id.my_red_packet_view).show()
                // An unavailable account keeps the entries visible but turns off taps and dims the
                // labels to 40% opacity.
                if (CacheManager.getAccountInfoModel().isUnavailable) {
                    findViewById<RelativeLayout>(R.id.my_wallet_view).apply {
                        isEnabled = false
                        isClickable = false
                    }
                    findViewById<RelativeLayout>(R.id.my_coupon_view).apply {
                        isEnabled = false
                        isClickable = false
                    }
                    findViewById<RelativeLayout>(R.id.my_red_packet_view).apply {
                        isEnabled = false
                        isClickable = false
                    }
                    findViewById<TextView>(R.id.tv_my_wallet).alpha = 0.4F
                    findViewById<TextView>(R.id.tv_coupon).alpha = 0.4F
                    findViewById<TextView>(R.id.tv_red_packet).alpha = 0.4F
                } else {
                    // The else branch restores enabled state and full opacity, because the same
                    // view can go through refresh() again after the account becomes available.
                    findViewById<RelativeLayout>(R.id.my_wallet_view).apply {
                        isEnabled = true
                        isClickable = true
                    }
                    findViewById<RelativeLayout>(R.id.my_coupon_view).apply {
                        isEnabled = true
                        isClickable = true
                    }
                    findViewById<RelativeLayout>(R.id.my_red_packet_view).apply {
                        isEnabled = true
                        isClickable = true
                    }
                    findViewById<TextView>(R.id.tv_my_wallet).alpha = 1F
                    findViewById<TextView>(R.id.tv_coupon).alpha = 1F
                    findViewById<TextView>(R.id.tv_red_packet).alpha = 1F
                }
            }
            CacheManager.isKA() -> {
                // KA accounts show the wallet only when is_wallet is 1; a null flag hides it.
                if (CacheManager.getAccountInfoModel().is_wallet?.toInt() == 1) {
                    findViewById<RelativeLayout>(R.id.my_wallet_view).show()
                } else {
                    findViewById<RelativeLayout>(R.id.my_wallet_view).hide()
                }
                // discounts_type 为 0 时隐藏优惠券和红包
                if (CacheManager.getAccountInfoModel().discounts_type?.toInt() == 0) {
                    findViewById<RelativeLayout>(R.id.my_coupon_view).hide()
                    findViewById<RelativeLayout>(R.id.my_red_packet_view).hide()
                } else {
                    findViewById<RelativeLayout>(R.id.my_coupon_view).show()
                    findViewById<RelativeLayout>(R.id.my_red_packet_view).show()
                }
            }
        }
    }
}
