/*
 * Builds a user-center panel of entry tiles for wallet, bill, coupons and red packets, plus a
 * recharge banner. Visibility, enabled state, badges and click targets depend on the account role
 * and the fields of CacheManager.getAccountInfoModel(). The constructor inflates the layout, sizes
 * the flex children into four equal columns once the main thread is idle, and binds the wallet,
 * coupon and red packet listeners. refresh() applies the account data and must be called again
 * whenever the cached account changes. Every child lookup goes through findCachedView, which
 * memoizes findViewById results by id.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.invoice.InvoiceMainActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.ext.onSingleClick

class CenterCommonFunctionView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * The wallet, coupon and red packet listeners are bound once here because they do not depend
     * on account data; the bill listener is bound in refresh instead.
     */
    init {
        // Once the layout is idle, split the screen width (minus 20dp) evenly across four columns
        View.inflate(context, R.layout.layout_common_function_view, this).post {
            // post defers the work until after the inflated views are attached, and the idle
            // handler then waits until the main message queue has nothing pending before setting
            // the widths.
            Looper.myQueue().addIdleHandler {
                // For example, a 1080px-wide screen where 20dp is 60px gives (1080 - 60) / 4 =
                // 255px per child.
                val flexWidth = (ScreenUtils.getScreenWidth(context) - 20f.dp2px()) / 4
                // The range includes childCount itself; that index has no child, so getChildAt
                // returns null there and the ?.let skips it.
                for (ii in 0..(findCachedView(R.id.flButton) as FlexboxLayout).childCount) {
                    (findCachedView(R.id.flButton) as FlexboxLayout).getChildAt(ii)?.let { v ->
                        v.layoutParams?.let { lp ->
                            lp.width = flexWidth
                        }
                    }
                }
                // Returning false unregisters the idle handler, so the widths are applied only
                // once per constructed view.
                false
            }
        }
        setupWalletView()
        setupCouponView()
        setupRedPacketView()

        (findCachedView(R.id.triangle_tip) as ImageView).alpha = 0.06f
        (findCachedView(R.id.content_tip) as RelativeLayout).alpha = 0.06f
    }


    /**
     * Must run after CacheManager.getAccountInfoModel() is up to date; nothing here refreshes on its
     * own.
     */
    fun refresh() {
        setupBillView()
        updateChargeInfo()
        updateEntryVisibility()
    }

    private fun setupWalletView() {
        (findCachedView(R.id.my_wallet_view) as RelativeLayout).setOnClickListener(WalletClickListener(context))
    }

    /**
     * For customers the bill tile is set to GONE; for other roles its visibility is left as it
     * was.
     */
    private fun setupBillView() {
        if (CacheManager.isCustomer()) {
            (findCachedView(R.id.my_bill_view) as RelativeLayout).visibility = View.GONE
        }
        (findCachedView(R.id.my_bill_view) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context.startActivity(Intent(context, InvoiceMainActivity::class.java).apply {
                    // Android throws when an activity is started from a non-Activity context
                    // without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
            }
        })
    }

    private fun setupCouponView() {
        (findCachedView(R.id.my_coupon_view) as RelativeLayout).setOnClickListener(CouponClickListener(context))
    }

    private fun setupRedPacketView() {
        (findCachedView(R.id.my_red_packet_view) as RelativeLayout).setOnClickListener(RedPacketClickListener(context))
    }

    private fun updateChargeInfo() {
        // Customers and new SB businesses see the banner only when has_recharge_activity is 1, and
        // a tap logs charge_gift_activity before opening the charge card screen.
        if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
            if (CacheManager.getAccountInfoModel().has_recharge_activity == 1) {
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).show()
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).onSingleClick {
                    context.onStatEvent(StatEvent.charge_gift_activity)
                    WalletChargeCardActivity.start(context)
                }
            } else {
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).hide()
            }
            // This check runs after the show above, so an unavailable new SB business account ends
            // with the banner hidden even when a recharge activity exists.
            if (CacheManager.isNewSBBusiness() && CacheManager.getAccountInfoModel().isUnavailable) {
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).hide()
            }
        } else if (CacheManager.isShop() || CacheManager.isSupplier()) {
            // Shops and suppliers see the banner when there is prompt text or a recharge activity;
            // for example, a prompt with has_recharge_activity 0 still shows it.
            if (CacheManager.getAccountInfoModel().prompt_text?.isNotEmpty() == true
                    || CacheManager.getAccountInfoModel().has_recharge_activity == 1) {
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).show()
            } else {
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).hide()
            }
            // Clickability is decided apart from visibility: the charge label and the tap through
            // to the charge card need has_recharge_activity or is_recharge equal to 1, and this
            // branch logs no stat event. Otherwise NoOpClickListener is set on the layout, and
            // roles outside both branches leave the banner untouched.
            if (CacheManager.getAccountInfoModel().has_recharge_activity == 1 || CacheManager.getAccountInfoModel().is_recharge == 1) {
                (findCachedView(R.id.userCenterChargeTv) as TextView).show()
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).onSingleClick {
                    WalletChargeCardActivity.start(context)
                }
            } else {
                (findCachedView(R.id.userCenterChargeTv) as TextView).hide()
                (findCachedView(R.id.layoutUserCenterChargeInfo) as RelativeLayout).setOnClickListener(NoOpClickListener)
            }
        }
        (findCachedView(R.id.userCenterChargeInfoTv) as TextView).setText(if (CacheManager.getAccountInfoModel().prompt_text?.isNotEmpty() == true) {
            // The banner text is set for every role: a non-empty prompt_text wins, then
            // string_charge_now_for_gift when has_recharge_activity is 1, and otherwise an empty
            // string.
            CacheManager.getAccountInfoModel().prompt_text
        } else if (CacheManager.getAccountInfoModel().has_recharge_activity == 1) {
            context.getString(R.string.string_charge_now_for_gift)
        } else {
            ""
        })
    }

    private fun updateEntryVisibility() {
        // Counts arrive as strings, and any value other than the literal "0" shows the badge. The
        // value is parsed as a number only to cap the display, so "150" shows "99+" and "7" shows
        // "7".
        if (CacheManager.getAccountInfoModel().user_coupon_num != "0") {
            (findCachedView(R.id.my_coupon_num) as TextView).setVisibility(View.VISIBLE)
            if (CacheManager.getAccountInfoModel().user_coupon_num!!.toDouble() > 99) {
                (findCachedView(R.id.my_coupon_num) as TextView).setText("99+")
            } else {
                (findCachedView(R.id.my_coupon_num) as TextView).setText(CacheManager.getAccountInfoModel().user_coupon_num.toString())
            }
        } else {
            (findCachedView(R.id.my_coupon_num) as TextView).hide()
        }

        // Same rule as the coupon badge, applied to red_envelope_count and my_red_packet_num.
        if (CacheManager.getAccountInfoModel().red_envelope_count != "0") {
            (findCachedView(R.id.my_red_packet_num) as TextView).setVisibility(View.VISIBLE)
            if (CacheManager.getAccountInfoModel().red_envelope_count!!.toDouble() > 99) {
                (findCachedView(R.id.my_red_packet_num) as TextView).setText("99+")
            } else {
                (findCachedView(R.id.my_red_packet_num) as TextView).setText(CacheManager.getAccountInfoModel().red_envelope_count.toString())
            }
        } else {
            (findCachedView(R.id.my_red_packet_num) as TextView).hide()
        }

        // The role decides which tiles show: customers and new SB businesses get all three, and KA
        // accounts get them according to account flags. Any other role leaves the tiles as earlier
        // calls set them.
        if (CacheManager.isCustomer()) {
            (findCachedView(R.id.my_wallet_view) as RelativeLayout).show()
            (findCachedView(R.id.my_coupon_view) as RelativeLayout).show()
            (findCachedView(R.id.my_red_packet_view) as RelativeLayout).show()
        } else if (CacheManager.isNewSBBusiness()) {
            (findCachedView(R.id.my_wallet_view) as RelativeLayout).show()
            (findCachedView(R.id.my_coupon_view) as RelativeLayout).show()
            (findCachedView(R.id.my_red_packet_view) as RelativeLayout).show()
            // Entries stay visible but are disabled and dimmed to 0.4 alpha while the account is
            // unavailable, and are enabled again at full alpha once it is available.
            if (CacheManager.getAccountInfoModel().isUnavailable) {
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).isEnabled = false
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).isClickable = false
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).isEnabled = false
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).isClickable = false
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).isEnabled = false
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).isClickable = false

                (findCachedView(R.id.tv_my_wallet) as TextView).alpha = 0.4f
                (findCachedView(R.id.tv_coupon) as TextView).alpha = 0.4f
                (findCachedView(R.id.tv_red_packet) as TextView).alpha = 0.4f
            } else {
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).isEnabled = true
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).isClickable = true
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).isEnabled = true
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).isClickable = true
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).isEnabled = true
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).isClickable = true

                (findCachedView(R.id.tv_my_wallet) as TextView).alpha = 1f
                (findCachedView(R.id.tv_coupon) as TextView).alpha = 1f
                (findCachedView(R.id.tv_red_packet) as TextView).alpha = 1f
            }
        } else if (CacheManager.isKA()) {
            // For KA accounts the wallet tile needs is_wallet to be 1. The coupon and red packet
            // tiles share one switch and show for any non-zero discounts_type.
            if(CacheManager.getAccountInfoModel().is_wallet == 1){
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).show()
            }else{
                (findCachedView(R.id.my_wallet_view) as RelativeLayout).hide()
            }
            if(CacheManager.getAccountInfoModel().discounts_type != 0){
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).show()
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).show()
            }else{
                (findCachedView(R.id.my_coupon_view) as RelativeLayout).hide()
                (findCachedView(R.id.my_red_packet_view) as RelativeLayout).hide()
            }
        }
    }

    /**
     * Lazily created map from a view id to the View found for it, filled only by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![viewId]
        // A stored null counts as a miss, so an id absent from the layout is looked up again on
        // every call rather than remembered as absent.
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
