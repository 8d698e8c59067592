/*
 * Inflates a price breakdown panel, lists the model's price_info rows through a PriceInfoAdapter,
 * and reports panel actions through three optional callbacks. setListeners assigns all three
 * callbacks at once, so any argument left out sets that callback to null. In the code here, only
 * closeListener is invoked, from the close icon.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.solrodor.commonui.widget.NoScrollListView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.publishorder.adapter.PriceInfoAdapter

class PublishPriceDetailView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var showing = false
    /**
     * These callbacks are public vars, so they can be set one at a time or all together through
     * setListeners.
     */
    var openListener: (() -> Unit)? = null
    var hideListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    init {

        View.inflate(context, R.layout.view_publish_price_detail, this)
        // A tap on the close icon calls closeListener; if it is null, nothing happens.
        findViewById<ImageView>(R.id.iv_price_close).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                closeListener?.invoke()
            }

        })
        // Setting a click listener makes the container clickable, so taps inside the panel are
        // consumed there and do not reach views beneath it.
        findViewById<LinearLayout>(R.id.ll_publish_price_container).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
            }

        })
    }

    /**
     * Because every parameter defaults to null, a call such as setListeners(closeListener = f)
     * also clears hideListener and openListener.
     */
    fun setListeners(hideListener: (() -> Unit)? = null, closeListener: (() -> Unit)? = null,
                     openListener: (() -> Unit)? = null) {
        this.hideListener = hideListener
        this.closeListener = closeListener
        this.openListener = openListener
    }

    @SuppressLint("SetTextI18n")
    fun setPriceInfo(model: PublishPriceInfoModel) {
        // A new adapter is created on every call; if the list view is missing, ?. skips attaching
        // it, but its item count still goes to setSVMaxHeight.
        val priceInfoAdapter = PriceInfoAdapter(context)
        findViewById<NoScrollListView>(R.id.lv_publish_price)?.adapter = priceInfoAdapter
        priceInfoAdapter.setData(model.price_info)
        setSVMaxHeight(priceInfoAdapter.getItemCount())
        //价格详情 来源标签
        findViewById<LinearLayout>(R.id.ll_price_rule).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
            }

        })
    }

    private fun animateShow() {

    }

    private fun animateHide() {

    }

    private fun setSVMaxHeight(itemCount: Int) {

    }

    fun show() {

    }

    fun setPayInfo(price: String, payType: PayType) {

    }

    fun setShowing(show: Boolean) {

    }

    fun hide() {

    }

    fun close() {

    }

    fun setShowingPrice(showingPrice: Boolean) {

    }
}
