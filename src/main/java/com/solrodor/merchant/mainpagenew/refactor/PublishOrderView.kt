/*
 * Custom RelativeLayout for the main page publish-order button: it inflates its own layout, routes
 * taps on the publish text to a caller's callback, and fills in the price area from a
 * PublishPriceInfoModel. startPublish is the only place that sets loadingDrawable, so any use of
 * the loading animation depends on calling it first. showPriceInfo formats the model's amounts,
 * then either shows a promotional tip or passes both formatted prices to showPrices.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.model.PublishPriceInfoModel

/**
 * 首页 发单按钮 view
 */
class PublishOrderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : RelativeLayout(context, attributeSet) {

    /**
     * Stays null until startPublish casts the loading image's background to an AnimationDrawable.
     */
    private var loadingDrawable: AnimationDrawable? = null

    var tvPublish:TextView
    var ivLoading:ImageView

    init {
        // Inflating into this view must come first, because the two lookups below search the
        // inflated children.
        View.inflate(context, R.layout.layout_mainpage_publish, this)
        tvPublish = findViewById(R.id.tv_publish)
        ivLoading = findViewById(R.id.iv_publish_loading)
    }

    /**
     * The steps run in this order: startLoading, then the click callback is installed, then the
     * background is cached; the cast throws if that background is null or is not an
     * AnimationDrawable.
     */
    fun startPublish(pubOrderCallBack: () -> Unit){
        startLoading()
        setPublishClickListener(pubOrderCallBack)
        val imageView: ImageView = findViewById(R.id.iv_publish_loading);
        loadingDrawable = imageView.background as AnimationDrawable
    }

    private fun startLoading(){
    }

    private fun setPubTextColor(colorResId: Int){
    }

    private fun setPublishClickListener(callback: () -> Unit){
        val tvPublish: TextView = findViewById(R.id.tv_publish)
        // setOnClickListener replaces any earlier listener, so only the callback from the latest
        // call fires.
        tvPublish.setOnClickListener{
            callback.invoke()
        }
    }

    fun setPublishText(text: String){
    }

    /**
     * The price detail icon is made visible and forwards its clicks to callBack before the price
     * texts are filled.
     */
    fun showPriceInfo(model: PublishPriceInfoModel, callBack: () -> Unit) {
        val ivPriceDetail: ImageView = findViewById(R.id.iv_price_detail)
        ivPriceDetail.visibility = View.VISIBLE
        ivPriceDetail.setOnClickListener {
            callBack.invoke()
        }
        val orderPrice = if(model.shop_pay_price.isNullOrEmpty()) "0" else decimalFormat.format(model.shop_pay_price?.toDouble())
        val userMoney = if(model.user_money.isNullOrEmpty()) "0" else decimalFormat.format(model.user_money?.toDouble())

        val viewPrice: TextView = findViewById(R.id.tvPrice)
        // Only the user amount is displayed here, followed by the yuan suffix.
        viewPrice.text = userMoney + "元"
        val viewPriceDesc: TextView = findViewById(R.id.tv_price_desc)
        // The description is shown when at least one of weight or distance is non-empty.
        if (!model.weight.isNullOrEmpty() || !model.distance.isNullOrEmpty()) {
            viewPriceDesc.visibility = View.VISIBLE
        } else {
            viewPriceDesc.visibility = View.GONE
        }
        viewPriceDesc.text = model.weight + "   " + model.distance

        // A non-empty tip hides the original price and shows the tip text and its divider; this
        // branch skips showPrices entirely.
        if (!model.explosion_order_content.isNullOrEmpty()) {
            val tvPriceOrigin: TextView = findViewById(R.id.tv_price_orgin)
            tvPriceOrigin.visibility = View.GONE
            val tvPriceTip: TextView = findViewById(R.id.tvPriceTip)
            tvPriceTip.visibility = View.VISIBLE
            val lineAddPricePublish: View = findViewById(R.id.lineAddPricePublish)
            lineAddPricePublish.visibility = View.VISIBLE
            tvPriceTip.text = model.explosion_order_content.toString()
        }
        else {
            showPrices(orderPrice, userMoney)
        }
    }

    private fun showPrices(payPrice: String, userMoney: String){
    }

    fun stopLoading() {

    }

    fun showPublishText() {

    }

    fun hidePriceDetailBtn() {

    }

    fun showPriceDetailBtn() {

    }
}
