/*
 * A banner view that polls the processing-order request while enableHandler is true and shows
 * either a count of ongoing orders or one order's status and expected time. Turning enableHandler
 * on posts an immediate message, the handler runs requestProcessingOrderInfo, and that request's
 * onEnd queues the next message 60 seconds later. Queued messages are cleared before each post, so
 * at most one is ever waiting. A successful response is stored in model, which the click listener
 * reads to choose between the order list and the order detail screen.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.network.netservice.GetProcessingOrderJavaTask
import com.solrodor.merchant.network.netservice.GetProcessingOrderModel
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.miravio.ktx.view.hide
import com.solrodor.merchant.ext.onSingleClick

class OrderProcessingTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var model: GetProcessingOrderModel? = null

    /**
     * Read on request callbacks and written by the host, so writes must be seen at once; false
     * stops the next poll from being queued and makes late responses be ignored.
     */
    @Volatile
    var enableHandler = false
        set(value) {
            field = value
            if (value) {
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessage(0x65)
            } else {
                handler.removeCallbacksAndMessages(null)
            }
        }

    // Polls the processing order info each time a message arrives
    private val handler by lazy {
        @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                requestProcessingOrderInfo()
            }
        }
    }

    init {
        inflate(context, R.layout.view_order_processing_tip, this)
        onSingleClick {
            LogCenter.trackHomeProcessingViewClick()
            // Before the first successful response model is null, so a click only records the
            // tracking event.
            if (model == null) {
                return@onSingleClick
            }
            // A missing or unparsable total falls back to 1 and takes the detail branch; for
            // example, "3" opens the order list.
            val total = model?.total?.toIntOrNull()
            if ((total ?: 1) > 1) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context is Activity) {
                    context.startActivity(Intent(context, OrderListActivity::class.java))
                } else {
                    Intent(context, OrderListActivity::class.java).apply {
                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.let {
                        context.startActivity(it)
                    }
                }
            } else {
                // Both ids are required to open the detail screen; if either is null or empty, the
                // click does nothing.
                val tcOrderId = model?.firstTcOrderId
                if (tcOrderId.isNullOrEmpty()) {
                    return@onSingleClick
                }
                val userOrderId = model?.firstUserOrderId
                if (userOrderId.isNullOrEmpty()) {
                    return@onSingleClick
                }
                OrderDetailActivity.start(
                    context, tcOrderId, userOrderId, "1"
                )
            }
        }
    }

    private fun requestProcessingOrderInfo() {
        context.request(
            GetProcessingOrderJavaTask.Params(), GetProcessingOrderJavaTask::class.java
        ) {
            onSuccess { response ->
                if (!this@OrderProcessingTipView.enableHandler) {
                    return@onSuccess
                }
                val data = response?.data
                model = data
                val total = data?.total?.toIntOrNull()
                // A null, unparsable or non-positive total hides the whole banner.
                if ((total ?: 0) <= 0) {
                    this@OrderProcessingTipView.hide()
                } else {
                    // Here total is at least 1; one order shows its status text and time tip,
                    // while more orders hide the tip and show the count, for example "3单正在进行".
                    val total = data?.total?.toIntOrNull() ?: 1
                    if (total > 1) {
                        show()
                        LogCenter.trackHomeProcessingViewShow()
                        findViewById<TextView>(R.id.tvTimeTip)?.hide()
                        findViewById<TextView>(R.id.tvInfo)?.text =
                            "${data?.total}单正在进行"
                    } else {
                        show()
                        LogCenter.trackHomeProcessingViewShow()
                        findViewById<TextView>(R.id.tvTimeTip)?.show()
                        findViewById<TextView>(R.id.tvInfo)?.text = data?.orderStatusDec
                        findViewById<TextView>(R.id.tvTimeTip)?.text = data?.expectTimeDesc
                    }
                }
            }
            onEnd {
                if (this@OrderProcessingTipView.enableHandler) {
                    handler.removeCallbacksAndMessages(null)
                    // 60 × 1000 = 60000 ms between polls; it is queued only while polling is still
                    // enabled.
                    handler.sendEmptyMessageDelayed(0x65, 60.toLong() * 1000)
                }
            }

        }
    }

    companion object

}
