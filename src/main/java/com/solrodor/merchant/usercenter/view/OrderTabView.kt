/*
 * Shows a panel of order-status tiles, each opening the order list screen, with count badges that
 * setData fills in. Init sets the click targets at once and posts the role-dependent labels, tile
 * visibility and disabled styling to run later. The customer flag from CacheManager is read in
 * init, in the posted block and in setData, so the sending tile's label, target tab and count stay
 * in step.
 */
package com.solrodor.merchant.usercenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpage.orderlist.OrderTab
import com.solrodor.merchant.model.OrderCountModel
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.ext.onSingleClick

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class OrderTabView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {
    init {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below find them.
        val view = View.inflate(context, R.layout.layout_order_tab_view, this)
        findViewById<RelativeLayout>(R.id.order_cancel_view).doJump(OrderTab.CANCEL)
        findViewById<RelativeLayout>(R.id.order_unpay_view).doJump(OrderTab.UNPAID)
        findViewById<RelativeLayout>(R.id.order_receiver_view).doJump(OrderTab.UNTAKE)
        findViewById<RelativeLayout>(R.id.order_end_view).doJump(OrderTab.FINISH)
        findViewById<RelativeLayout>(R.id.order_pick_up_view).doJump(OrderTab.UNFETCH)
        // A null tab adds no page extra, so the list screen opens on its own default page.
        findViewById<TextView>(R.id.see_more_order).doJump(null)
        // The same tile targets the in-progress tab for customers and the sending tab for everyone
        // else.
        if (CacheManager.isCustomer()) {
            findViewById<RelativeLayout>(R.id.order_sending_view).doJump(OrderTab.INPROGRESS)
        } else {
            findViewById<RelativeLayout>(R.id.order_sending_view).doJump(OrderTab.SENDING)
        }
        // Posting runs this block after the constructor returns, on a later pass of the main
        // thread's message queue.
        view.post {
            // In this mode the pick-up tile is shown and the finished tile is hidden whatever the
            // customer flag says.
            if (CacheManager.isNewSBBusiness()) {
                findViewById<TextView>(R.id.sending_tv).text = "配送中"
                findViewById<RelativeLayout>(R.id.order_pick_up_view).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.order_end_view).visibility = GONE
                when {
                    // This only disables tiles. The finished tile is left alone because it is
                    // hidden in this branch.
                    CacheManager.getAccountInfoModel().isUnavailable -> {
                        // 账号异常，不能点击
                        findViewById<RelativeLayout>(R.id.order_cancel_view).isEnabled = false
                        findViewById<RelativeLayout>(R.id.order_cancel_view).isClickable = false
                        findViewById<RelativeLayout>(R.id.order_unpay_view).isEnabled = false
                        findViewById<RelativeLayout>(R.id.order_unpay_view).isClickable = false
                        findViewById<RelativeLayout>(R.id.order_receiver_view).isEnabled = false
                        findViewById<RelativeLayout>(R.id.order_receiver_view).isClickable = false
                        findViewById<RelativeLayout>(R.id.order_sending_view).isEnabled = false
                        findViewById<RelativeLayout>(R.id.order_sending_view).isClickable = false
                        findViewById<TextView>(R.id.see_more_order).isEnabled = false
                        findViewById<TextView>(R.id.see_more_order).isClickable = false
                        findViewById<RelativeLayout>(R.id.order_pick_up_view).isEnabled = false
                        findViewById<RelativeLayout>(R.id.order_pick_up_view).isClickable = false
                        // Dimming the labels to 0.4 alpha shows the disabled state, since setting
                        // isEnabled on the containers does not change how they look.
                        findViewById<TextView>(R.id.cancel_tv).alpha = 0.4f
                        findViewById<TextView>(R.id.pay_tv).alpha = 0.4f
                        findViewById<TextView>(R.id.receiver_tv).alpha = 0.4f
                        findViewById<TextView>(R.id.sending_tv).alpha = 0.4f
                        findViewById<TextView>(R.id.see_more_order).alpha = 0.4f
                        findViewById<TextView>(R.id.order_tip).alpha = 0.4f
                        findViewById<TextView>(R.id.pick_up_tv).alpha = 0.4f
                    }
                }
            } else {
                // Outside that mode, customers get the finished tile, and other accounts get the
                // pick-up tile.
                if (CacheManager.isCustomer()) {
                    findViewById<TextView>(R.id.sending_tv).text = "进行中"
                    findViewById<RelativeLayout>(R.id.order_pick_up_view).hide()
                    findViewById<RelativeLayout>(R.id.order_end_view).show()
                } else {
                    findViewById<TextView>(R.id.sending_tv).text = "配送中"
                    findViewById<RelativeLayout>(R.id.order_pick_up_view).show()
                    findViewById<RelativeLayout>(R.id.order_end_view).hide()
                }
            }
        }
    }

    private fun View.doJump(tab: OrderTab?) {
        this.onSingleClick {
            // Each click starts OrderListActivity from the view's own context.
            this@OrderTabView.context.takeIf { it != null }?.let { context ->
                context.startActivity(
                    Intent(
                        context, OrderListActivity::class.java
                    ).apply {
                        tab?.let {
                            putExtra("INTENT_TYPE_DEF_PAGE", it.pageType)
                        }
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK, for example when the view was inflated with the
                        // application context.
                        if (context !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    })
            }
        }
    }

    /**
     * Can be called again at any time to refresh the badges. It does not change which tiles are
     * visible.
     */
    fun setData(data: OrderCountModel) {
        findViewById<TextView>(R.id.order_pick_up_num).setCountText(data.waitPickUp)
        findViewById<TextView>(R.id.order_cancel_num).setCountText(data.orderCancel)
        findViewById<TextView>(R.id.order_pay_num).setCountText(data.waitPay)
        findViewById<TextView>(R.id.order_receiver_num).setCountText(data.waitAccept)
        findViewById<TextView>(R.id.order_end_num).setCountText(data.finish)
        if (CacheManager.isCustomer()) {
            findViewById<TextView>(R.id.order_sending_num).setCountText(data.processing)
        } else {
            findViewById<TextView>(R.id.order_sending_num).setCountText(data.delivering)
        }
    }

    /**
     * The badge is shown first, so a badge hidden by an earlier zero count reappears. Null or 0
     * hides it. Counts of 99 or more read "99+", for example 99 or 150 both give "99+", while 5
     * gives "5".
     */
    private fun TextView.setCountText(count: Int?) {
        this.show()
        if (count == null || count == 0) {
            this.hide()
            return
        }
        if (count >= 99) {
            this.text = "99+"
        } else {
            this.text = count.toString()
        }
    }
}
