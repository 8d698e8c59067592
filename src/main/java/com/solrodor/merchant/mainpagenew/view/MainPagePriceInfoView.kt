/*
 * Shows a panel of price breakdown rows, with a link to the pricing rules page and an optional
 * insurance fee tip. It supports two hosts. The fragment path uses bindFragment, then setPriceInfo
 * and the no-argument showPriceInfo and hidePriceInfo. The activity path uses
 * bindOneClickActivity, bindPriceInfo and the Activity overloads. In both, taps on the close icon
 * or the container hand closing to the host. Hiding slides the panel out, then sets the container
 * to GONE and calls closeListener.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.mainpagenew.MainPageFragment
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.publishorder.adapter.PriceInfoAdapter
import com.solrodor.merchant.publishordernew.oneclick.OneClickPublishActivity
import kotlinx.android.synthetic.main.view_mainpage_price_info.view.*

/**
 * 计价信息新版
 */
@SuppressLint("ViewConstructor")
class MainPagePriceInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    // Set only by bindFragment. setPriceInfo and the no-argument show and hide read it, so calling
    // them before bindFragment throws because the property is lateinit.
    lateinit var mFragment: MainPageFragment
    // Called from either hide overload once the slide-out animation ends and the container is
    // already GONE.
    var closeListener: (() -> Unit)? = null

    // An empty string means no insurance tip. Only updateInsureTip reads this and payType, so set
    // both before calling it.
    var insureFee = ""
    var payType: MainPageOrderInfoView.PayType = MainPageOrderInfoView.PayType.OnlinePay

    init {
        View.inflate(context, R.layout.view_mainpage_price_info, this)
    }

    fun bindFragment(fragment: MainPageFragment) {
        mFragment = fragment

        // The close icon and the container around the panel both ask the host to close; the view
        // does not start hiding itself here.
        iv_price_close.setOnClickListener {
            mFragment.closePriceInfo()
        }
        ll_publish_price_container.setOnClickListener {
            mFragment.closePriceInfo()
        }
    }

    // Does not set mFragment, so this host must use bindPriceInfo and the Activity overloads of
    // show and hide.
    fun bindOneClickActivity(activity: OneClickPublishActivity) {
        iv_price_close.setOnClickListener {
            activity.collapsePriceDetail()
        }
        ll_publish_price_container.setOnClickListener {
            activity.collapsePriceDetail()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setPriceInfo(publishPriceInfoModel: PublishPriceInfoModel) {
        // A new adapter is created on every call and replaces whatever list was shown before.
        val adapter = PriceInfoAdapter(mFragment.requireActivity())
        lv_publish_price?.adapter = adapter
        adapter.setData(publishPriceInfoModel.price_info)

        // The scroll area's height limit depends on how many price rows the adapter holds.
        setSVMaxHeight(adapter.getDataSize())

        ll_price_rule.setOnClickListener {
            if (CacheManager.isCustomer()) {
                mFragment.requireActivity().onStatEvent(StatEvent.C_PRICERULE_CLICK)
            } else {
                mFragment.requireActivity().onStatEvent(StatEvent.KA_PRICERULE_CLICK)
            }
            // A null rule URL is passed on as an empty string.
            WebViewActivity.start(mFragment.requireActivity(), "计价规则详情", publishPriceInfoModel.price_regulation_url ?: "")
        }
    }

    fun setSVMaxHeight(itemCount: Int) {
        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Posted to the scroll view, so the new layout params are applied later on the UI thread
        // rather than during this call.
        sv_price_content.post {
            // 超过5条时限制滚动区域高度
            if (itemCount <= 5) {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // With 6 or more rows the scroll area is fixed at 220dp, converted to pixels; with
                // 5 or fewer it wraps its content.
                val testHeight = 220f
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(testHeight))
            }
            sv_price_content.layoutParams = layoutParams
        }
    }

    // Works like setPriceInfo but uses the given activity and sends no stat event, so it does not
    // need bindFragment.
    fun bindPriceInfo(publishPriceInfoModel: PublishPriceInfoModel, activity: Activity) {
        val adapter = PriceInfoAdapter(activity)
        lv_publish_price?.adapter = adapter
        adapter.setData(publishPriceInfoModel.price_info)

        setSVMaxHeight(adapter.getDataSize())

        ll_price_rule.setOnClickListener {
            WebViewActivity.start(activity, "计价规则详情", publishPriceInfoModel.price_regulation_url ?: "")
        }

    }

    fun showPriceInfo() {
        ll_publish_price_container?.visibility = View.VISIBLE
        // The container becomes visible at once while the inner panel slides in from the bottom.
        val btInAnim = AnimationUtils.loadAnimation(mFragment.requireActivity(), R.anim.anim_bottom_in)
        ll_publish_price_info?.startAnimation(btInAnim)
    }

    fun hidePriceInfo() {
        val btOutAnim = AnimationUtils.loadAnimation(mFragment.requireActivity(), R.anim.anim_bottom_out)
        btOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The container is hidden only after the slide-out ends, so the animation stays
                // visible while it plays.
                ll_publish_price_container?.visibility = View.GONE
                closeListener?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        ll_publish_price_info?.startAnimation(btOutAnim)
    }

    fun showPriceInfo(activity: Activity) {
        ll_publish_price_container?.visibility = View.VISIBLE
        val btInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_in)
        ll_publish_price_info?.startAnimation(btInAnim)
    }

    fun hidePriceInfo(activity: Activity) {
        val btOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_out)
        btOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                ll_publish_price_container?.visibility = View.GONE
                closeListener?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        ll_publish_price_info?.startAnimation(btOutAnim)
    }

    // The colored span covers the fee plus two characters on each side. For example, with fee "3"
    // the fee sits at index 7, after the seven fixed characters, so the span runs from 5 to 10 and
    // covers 另收3元，.
    fun updateInsureTip() {
        if (insureFee.isNotEmpty()) {
            tv_price_insured_tip.visibility = View.VISIBLE
            // The cash-on-delivery text says the fee is collected from the recipient on delivery.
            // Every other pay type says it is collected after the rider checks at pickup.
            val spannableString = if (payType == MainPageOrderInfoView.PayType.CashOnDeliveryPay) {
                SpannableStringBuilder().append("保价服务费另收$insureFee" + "元，骑士送达时向收件人收取")
            } else {
                SpannableStringBuilder().append("保价服务费另收$insureFee" + "元，骑士上门核对后收取")
            }

            val colorSpan = ForegroundColorSpan(getColorFromRID(R.color.color_main_theme))
            spannableString.setSpan(
                    colorSpan,
                    spannableString.indexOf(insureFee) - 2,
                    spannableString.indexOf(insureFee) + insureFee.length + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_price_insured_tip.text = spannableString
        } else {
            tv_price_insured_tip.visibility = View.GONE
        }
    }
}
