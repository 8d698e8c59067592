/*
 * Shows order evaluations as a banner that does not page on its own, and hides itself when there
 * are none. Each assignment of evaluationList passes the list to a single adapter created at
 * construction and sets it on the BannerView again. Each page is a FeedbackItemView whose
 * selectBlock moves the banner to the following page.
 */
package com.solrodor.merchant.orderdetail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setPaddings
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.EvaluationListModel
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.ui.banner.BannerView
import com.evrario.ui.banner.indicator.LineCircleIndicatorView
import com.miravio.ktx.view.setSize

/**
 *  desc: 订单评价view
 *
 *  Layout:
 *  view_order_detail_feedback
 */
class OrderDetailFeedbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var evaluationList: List<EvaluationListModel>? = null
        set(value) {
            field = value
            updateBanner()
        }
    private var adapter: FeedbackBannerAdapter? = null
    /**
     * Read when each page is created, so it needs to be set before evaluationList; pages already
     * built keep the old value.
     */
    var tcOrderId: String = ""

    init {
        ConstraintLayout.inflate(context, R.layout.view_order_detail_feedback, this)
        initAdapter()
        val lineCircleIndicatorView = LineCircleIndicatorView(context)
        lineCircleIndicatorView.apply {
            mLineColor = Color.parseColor("#222222")
            mCircleColor = Color.parseColor("#1A000000")
            mLineWidth = DialogBuilder.dp2px(8f)
            mSpacing = DialogBuilder.dp2px(4f)
        }
        // With auto play off, the banner only changes page through user paging or selectBlock.
        findViewById<BannerView>(R.id.bannerView)?.setAutoPlay(false)
        findViewById<BannerView>(R.id.bannerView)?.setNavigator(lineCircleIndicatorView)
        // Each lookup uses a safe call, so a layout without bannerView or bannerIndicator skips
        // this setup without error.
        findViewById<BannerView>(R.id.bannerView)?.findViewById<View>(R.id.bannerIndicator)?.setPaddings(
            bottom = DialogBuilder.dp2px(6f)
        )
    }

    private fun initAdapter() {
        adapter = FeedbackBannerAdapter()
    }

    private fun updateBanner() {
        val list = evaluationList
        // Null and empty lists both hide the whole view rather than showing an empty banner.
        if (list == null || list.isEmpty()) {
            hide()
        } else {
            show()
            adapter?.let { bannerAdapter ->
                bannerAdapter.setData(list)
                val bannerView = findViewById<BannerView>(R.id.bannerView)
                bannerView?.setAdapter(bannerAdapter)
            }
        }
    }

    inner class FeedbackBannerAdapter : com.evrario.ui.banner.BannerAdapter<EvaluationListModel>() {
        override fun createView(container: ViewGroup, position: Int, data: EvaluationListModel): View {
            return FeedbackItemView(context).also { feedbackItemView ->
                container.addView(feedbackItemView)
                // -1 is the value of MATCH_PARENT in Android layout params.
                feedbackItemView.setSize(-1, -1)
                feedbackItemView.tcOrderId = tcOrderId
                feedbackItemView.model = data
                // Moves to the next page and wraps after the last: with three evaluations
                // maxNumber is 2, so positions 0 and 1 go to 1 and 2, and position 2 goes back to
                // 0.
                feedbackItemView.selectBlock = {
                    val maxNumber = (evaluationList?.size ?: 0) - 1
                    if (position < maxNumber) {
                        findViewById<BannerView>(R.id.bannerView)?.setCurrentItem(position + 1)
                    } else {
                        findViewById<BannerView>(R.id.bannerView)?.setCurrentItem(0)
                    }
                }
            }
        }
    }
}
