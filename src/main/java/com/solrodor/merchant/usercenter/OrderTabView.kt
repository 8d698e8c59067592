/*
 * Renders a user-centre order summary with one tappable entry per order state plus a "see more"
 * link, each opening OrderListActivity. On construction it inflates its layout and wires clicks,
 * then in a posted block picks labels, visibility and enabled state from CacheManager's role
 * flags. setData is called separately with an OrderCountModel to fill the per-state count badges.
 * The middle "sending" entry is shared by two roles: customers get the in-progress tab and
 * processing count, others the sending tab and delivering count.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpage.orderlist.OrderTab
import com.solrodor.merchant.model.OrderCountModel
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.ext.onSingleClick

class OrderTabView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
        ConstraintLayout(context, attributeSet, defStyle) {

    init {

        // Inflating into this view first is required, since every findViewById below looks up
        // children of the inflated layout.
        View.inflate(context, R.layout.layout_order_tab_view, this)

        val cancelView = findViewById<RelativeLayout>(R.id.order_cancel_view)
        doJump(cancelView, OrderTab.CANCEL)

        val payView = findViewById<RelativeLayout>( R.id.order_unpay_view)
        doJump(payView, OrderTab.UNPAID)

        val receiverView = findViewById<RelativeLayout>( R.id.order_receiver_view)
        doJump(receiverView, OrderTab.UNTAKE)

        val endView = findViewById<RelativeLayout>( R.id.order_end_view)
        doJump(endView, OrderTab.FINISH)

        val pickUpView =  findViewById<RelativeLayout>( R.id.order_pick_up_view)
        doJump(pickUpView, OrderTab.UNFETCH)

        val seeMoreView = findViewById<TextView>(R.id.see_more_order)
        // No tab is passed, so the intent carries no page extra and the list opens on whatever
        // page OrderListActivity picks by default.
        doJump(seeMoreView)
        // Both order_pick_up_view and order_end_view get listeners regardless of role; which one
        // is reachable is decided by the visibility set in the posted block.
        if (CacheManager.isCustomer())
            doJump(findViewById<RelativeLayout>(R.id.order_sending_view), OrderTab.INPROGRESS)
        else
            doJump(findViewById<RelativeLayout>(R.id.order_sending_view), OrderTab.SENDING)

        // The posted block runs after the constructor returns, so the role and account flags are
        // read at that later point. The branch order matters: the new-business check wins even for
        // a customer.
        post {

            // Only in this branch can the entries be disabled; customer and default accounts keep
            // them enabled whatever the account status.
            if (CacheManager.isNewSBBusiness()) {
                findViewById<TextView>(R.id.sending_tv).text = "配送中"
                findViewById<RelativeLayout>( R.id.order_pick_up_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>( R.id.order_end_view).visibility = View.GONE

                // An unavailable account gets all entries disabled and dimmed
                if (CacheManager.getAccountInfoModel().isUnavailable) {
                    findViewById<RelativeLayout>(R.id.order_cancel_view).isEnabled = false
                    findViewById<RelativeLayout>(R.id.order_cancel_view).isClickable = false

                    findViewById<RelativeLayout>( R.id.order_unpay_view).isEnabled = false
                    findViewById<RelativeLayout>( R.id.order_unpay_view).isClickable = false

                    findViewById<RelativeLayout>( R.id.order_receiver_view).isEnabled = false
                    findViewById<RelativeLayout>( R.id.order_receiver_view).isClickable = false

                    findViewById<RelativeLayout>( R.id.order_sending_view).isEnabled = false
                    findViewById<RelativeLayout>( R.id.order_sending_view).isClickable = false

                    findViewById<TextView>( R.id.see_more_order).isEnabled = false
                    findViewById<TextView>( R.id.see_more_order).isClickable = false

                    findViewById<RelativeLayout>( R.id.order_pick_up_view).isEnabled = false
                    findViewById<RelativeLayout>( R.id.order_pick_up_view).isClickable = false

                    findViewById<TextView>( R.id.cancel_tv).alpha = 0.4f

                    findViewById<TextView>( R.id.pay_tv).alpha = 0.4f

                    findViewById<TextView>( R.id.receiver_tv).alpha = 0.4f

                    findViewById<TextView>( R.id.sending_tv).alpha = 0.4f

                    findViewById<TextView>( R.id.see_more_order).alpha = 0.4f

                    findViewById<TextView>( R.id.order_tip).alpha = 0.4f

                    findViewById<TextView>( R.id.pick_up_tv).alpha = 0.4f
                }
            } else if (CacheManager.isCustomer()) {
                findViewById<TextView>( R.id.sending_tv).text = "进行中"
                findViewById<RelativeLayout>( R.id.order_pick_up_view).show()
                findViewById<RelativeLayout>( R.id.order_end_view).hide()
            } else {
                findViewById<TextView>( R.id.sending_tv).text = "配送中"
                findViewById<RelativeLayout>( R.id.order_pick_up_view).hide()
                findViewById<RelativeLayout>( R.id.order_end_view).show()
            }
        }
    }

    /**
     * Every wired view opens OrderListActivity through onSingleClick; a non-null tab adds its
     * pageType under the "INTENT_TYPE_DEF_PAGE" extra.
     */
    private fun doJump(view: View, tab: OrderTab? = null){
        view.onSingleClick {

            context?.let {
                val intent = Intent(context, OrderListActivity::class.java)
                tab?.apply {
                    intent.putExtra("INTENT_TYPE_DEF_PAGE", pageType)
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, as with an application context.
                if(context !is Activity){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }


    /**
     * Each badge is recomputed from scratch on every call, so a later model with a zero or null
     * count hides a badge shown earlier.
     */
    fun setData(data: OrderCountModel ){
        setCountText(findViewById<TextView >( R.id.order_pick_up_num), data.waitPickUp)
        setCountText(findViewById<TextView >( R.id.order_cancel_num), data.orderCancel)
        setCountText(findViewById<TextView >( R.id.order_pay_num), data.waitPay)
        setCountText(findViewById<TextView >( R.id.order_receiver_num),  data.waitAccept)
        setCountText(findViewById<TextView >( R.id.order_end_num),  data.finish)

       // Uses the same customer check as the click wiring in init, keeping the sending badge's
       // count consistent with the tab it opens.
       if (CacheManager.isCustomer())
           setCountText(findViewById<TextView >( R.id.order_sending_num),  data.processing)
        else
           setCountText(findViewById<TextView >( R.id.order_sending_num),  data.delivering)
    }

    // Shows the count badge, capped at "99+"; a missing or zero count hides it
    private fun setCountText(textView: TextView, count: Int?){
        // Hiding up front leaves the badge hidden on every path except a non-zero count.
        textView.hide()
        count?.let {
            if(it == 0){
                textView.hide()
            }else{
                textView.show()
                // The cap starts at 99 itself: 42 shows "42", while 99 and 150 both show "99+".
                textView.text =  if(it >= 99) "99+" else "$it"
            }
        }?: textView.hide()
    }

}
