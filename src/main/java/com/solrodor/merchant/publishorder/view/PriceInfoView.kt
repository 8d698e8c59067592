package com.solrodor.merchant.publishorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.commonui.widget.NoScrollListView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragmentActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.mainpage.MainPageActivity
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.publishorder.PublishOrderFragment
import com.solrodor.merchant.publishorder.adapter.PriceInfoAdapter

/**
 * Shows a price line whose breakdown panel slides in and out; the expanded and enabled flags are
 * kept on the fragment, not in this view.
 */
class PriceInfoView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Created on first lookup; an id that findViewById could not resolve is stored as null, so it
     * is looked up again on every later call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_publish_price_info, this)
    }

    /**
     * setFragment must run before initViews, setPriceInfo or any click, or this access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: PublishOrderFragment

    // Expands or collapses the price detail panel, ignoring rapid repeated clicks
    private fun toggleExpand(duration: Long = 500) {
        if (isFastDoubleClick(duration)) return
        if (!mFragment.isPriceInfoEnabled()) return

        // The arrow turns 180 degrees while the panel is open and back to 0 when it closes.
        if (mFragment.isPriceInfoExpanded()) {
            (mFragment.findCachedView(R.id.iv_publish_price_arrow) as ImageView?)?.rotation = 0f
            (mFragment.findCachedView(R.id.view_priceinfo) as PriceInfoView?)?.hidePriceInfo()
            // The flag turns false at once, but the container only becomes GONE when the slide-out
            // animation ends.
            mFragment.setPriceInfoExpanded(false)
        } else {
            (mFragment.findCachedView(R.id.iv_publish_price_arrow) as ImageView?)?.rotation = 180f
            (mFragment.findCachedView(R.id.view_priceinfo) as PriceInfoView?)?.showPriceInfo()
            mFragment.setPriceInfoExpanded(true)
        }
    }

    private fun showPriceInfo() {
        // The container is shown before the slide-in starts so the animation is visible; the host
        // activity must be a MainPageActivity or the cast throws.
        findCachedView<LinearLayout>(R.id.ll_publish_price_container)?.visibility = View.VISIBLE
        (mFragment.activity as MainPageActivity).setDimCoverVisible(true)
        val cycleInAnim = AnimationUtils.loadAnimation(mFragment.activity, R.anim.anim_bottom_in)
        findCachedView<LinearLayout>(R.id.ll_publish_price_info)?.startAnimation(cycleInAnim)
    }

    private fun hidePriceInfo() {
        val cycleOutAnim = AnimationUtils.loadAnimation(mFragment.activity, R.anim.anim_bottom_out)
        // Hiding the container and the dim cover is deferred to onAnimationEnd so the slide-out
        // stays visible while it plays.
        cycleOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findCachedView<LinearLayout>(R.id.ll_publish_price_container)?.visibility = View.GONE
                (mFragment.activity as MainPageActivity).setDimCoverVisible(false)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        findCachedView<LinearLayout>(R.id.ll_publish_price_info)?.startAnimation(cycleOutAnim)
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    /**
     * Resets to the placeholder state: basic price with the "元起" suffix, and a price row whose
     * taps do nothing.
     */
    fun initViews() {
        (mFragment.findCachedView(R.id.tv_publish_price) as TextView?)?.text = mFragment.productTypeModel()?.basic_price
        (mFragment.findCachedView(R.id.tv_publish_price_back) as TextView?)?.text = "元起"
        (mFragment.findCachedView(R.id.ll_publish_price) as LinearLayout?)?.setOnClickListener(NoOpClickListener)
        if (mFragment.isPriceInfoExpanded()) {
            // A duration of 0 is passed to the fast-click check; the early returns in toggleExpand
            // still apply, so the panel can stay open.
            toggleExpand(0)
        }
        mFragment.setPriceInfoVisible(false)
        (mFragment.findCachedView(R.id.iv_publish_price_arrow) as ImageView?)?.visibility = View.GONE
    }

    fun setFragment(fragment: PublishOrderFragment) {
        this.mFragment = fragment
    }

    /**
     * Wires the container, the close icon and the fragment's price row to toggleExpand, then fills
     * the breakdown list.
     */
    fun setPriceInfo(model: PublishPriceInfoModel) {
        findCachedView<LinearLayout>(R.id.ll_publish_price_container)?.setOnClickListener {
            toggleExpand()
        }
        findCachedView<ImageView>(R.id.iv_price_close)?.setOnClickListener {
            toggleExpand()
        }

        // Each call builds a new adapter and replaces the list's adapter.
        val adapter = PriceInfoAdapter(mFragment.activity as BaseFragmentActivity)
        findCachedView<NoScrollListView>(R.id.lv_publish_price)?.adapter = adapter
        adapter.setData(model.price_info)
        (mFragment.findCachedView(R.id.ll_publish_price) as LinearLayout?)?.setOnClickListener {
            toggleExpand()
        }
        (mFragment.findCachedView(R.id.iv_publish_price_arrow) as ImageView?)?.visibility = View.VISIBLE
        (mFragment.findCachedView(R.id.tv_publish_price_back) as TextView?)?.text = "元"
        // Customers see user_money as the headline price and also get the user-money text; others
        // see shop_pay_price. Both branches set the shop-pay text.
        if (CacheManager.isCustomer()) {
            (mFragment.findCachedView(R.id.tv_publish_price) as TextView?)?.text = decimalFormat.format(model.user_money)
            mFragment.setShopPayPriceText(decimalFormat.format(model.shop_pay_price))
            mFragment.setUserMoneyText(decimalFormat.format(model.user_money))
        } else {
            (mFragment.findCachedView(R.id.tv_publish_price) as TextView?)?.text = decimalFormat.format(model.shop_pay_price)
            mFragment.setShopPayPriceText(decimalFormat.format(model.shop_pay_price))

        }
    }
    /**
     * Setting this listener also makes the view clickable, so taps are taken but do nothing.
     */
    private object NoOpClickListener : OnClickListener {
        override fun onClick(v: View) = Unit
    }
}
