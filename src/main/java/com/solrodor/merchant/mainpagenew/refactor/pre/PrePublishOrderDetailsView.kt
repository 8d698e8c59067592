/*
 * Shows order counts per status in a panel. The constructors load a digit font from assets and
 * inflate the layout, then initViews applies it to seven count fields, attaches click listeners
 * and decides whether the wait-receipt row appears. setData copies counts from an OrderCountModel
 * into those fields. Every view lookup goes through findViewCached, which memoizes findViewById
 * results by id. showWaitReceiptTip reveals a tip at most once, tracked by a flag in CacheManager
 * rather than in this view.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.OrderCountModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class PrePublishOrderDetailsView : ConstraintLayout {

    /**
     * Created lazily on first lookup; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Assigned in the constructor before initViews runs, which reads it for every count field.
     */
    lateinit var typeface: Typeface

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Must come before initViews; the font is read from assets again for every new instance.
        typeface = Typeface.createFromAsset(context.assets, "bebas.ttf")
        // Inflates children into this view, so the findViewById calls made later by initViews and
        // setData can find them.
        View.inflate(context, R.layout.view_layout_pre_publish_order_details, this)
        initViews()
    }

    private fun initViews() {
        // The cast to a non-null type throws if the layout lacks this id, so every id used here
        // must exist in the inflated layout.
        val tvOrderWait = findViewCached(R.id.tvOrderWait) as TextView
        tvOrderWait.typeface = typeface

        val tvOrderCancel = findViewCached(R.id.tvOrderCancel) as TextView
        tvOrderCancel.typeface = typeface

        val tvOrderUnpay = findViewCached(R.id.tvOrderUnpay) as TextView
        tvOrderUnpay.typeface = typeface

        val tvOrderDispatching = findViewCached(R.id.tvOrderDispatching) as TextView
        tvOrderDispatching.typeface = typeface

        val tvOrderUnFetched = findViewCached(R.id.tvOrderUnFetched) as TextView
        tvOrderUnFetched.typeface = typeface

        val tvOrderDelivering = findViewCached(R.id.tvOrderDelivering) as TextView
        tvOrderDelivering.typeface = typeface

        val tvOrderDone = findViewCached(R.id.tvOrderDone) as TextView
        tvOrderDone.typeface = typeface

        (findViewCached(R.id.flMyOrders) as FrameLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderWait) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderCancel) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderUnpay) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderDispatching) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderUnFetched) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderDelivering) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.clOrderDone) as ConstraintLayout).setOnClickListener {
        }

        (findViewCached(R.id.close_tip) as TextView).setOnClickListener {
        }

        // The wait row shows only when the account passes either CacheManager check and
        // is_open_candao equals 1; any other value, including 0, hides it, as does failing both
        // checks.
        if(CacheManager.isNewSBBusiness() || CacheManager.isCE()) {
            val open = CacheManager.getAccountInfoModel().is_open_candao
            if(open == 1) {
                (findViewCached(R.id.clOrderWait) as ConstraintLayout).visibility = VISIBLE
            } else {
                (findViewCached(R.id.clOrderWait) as ConstraintLayout).visibility = GONE
            }
        } else {
            (findViewCached(R.id.clOrderWait) as ConstraintLayout).visibility = GONE
        }
    }

    // #region Model Converters
    @SuppressLint("SetTextI18n")
    fun setData(data: OrderCountModel) {
        (findViewCached(R.id.tvOrderCancel) as TextView).text = "${data.orderCancel ?: 0}"

        (findViewCached(R.id.tvOrderUnpay) as TextView).text = "${data.waitPay ?: 0}"

        (findViewCached(R.id.tvOrderDispatching) as TextView).text = "${data.waitAccept ?: 0}"

        (findViewCached(R.id.tvOrderUnFetched) as TextView).text = "${data.waitPickUp ?: 0}"

        (findViewCached(R.id.tvOrderDelivering) as TextView).text = "${data.delivering ?: 0}"

        (findViewCached(R.id.tvOrderDone) as TextView).text = "${data.finish ?: 0}"

        (findViewCached(R.id.tvOrderWait) as TextView).text = "${data.waitReceipt ?: 0}"
    }
    // #endregion

    fun showWaitReceiptTip() {
        // The flag lives in CacheManager, so once any instance shows the tip, later calls on any
        // instance return early.
        if (CacheManager.getHasShowWaitReceipt()) {
            return
        }
        // Set before the tip is shown, so the flag is already stored by the time it becomes
        // visible.
        CacheManager.setHasShowWaitReceipt(true)
         (findViewCached(R.id.order_wait_receipt_tip) as LinearLayout).visibility =
             VISIBLE
    }

    // #region method
    fun getCurrentDate(): String? {
        val date = Date()
        date.time = System.currentTimeMillis()
        // Month and day without zero padding, for example 5 March gives "3月5日"; formatting uses
        // the default locale and time zone.
        val format = SimpleDateFormat("M月d日")
        return format.format(date)
    }

    // #endregion
    fun findViewCached(id: Int): View? {
        // Lazy creation means the map costs nothing until the first lookup.
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache!![id]
        // A null entry means either not yet looked up or not found, so an id missing from the
        // layout is searched for again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
