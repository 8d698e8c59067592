/*
 * Shows a list of order-detail help questions and a "more" link, hiding the whole view when there
 * are no questions, and opens hybrid help pages when either is tapped. Assigning questionList
 * re-renders through refreshQuestions, which builds a fresh QuestionAdapter carrying the current
 * orderStatus, so orderStatus should be set before questionList for item clicks to log the right
 * status. The "more" click instead reads orderStatus when it is tapped.
 */
package com.solrodor.merchant.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.enlargeTouchArea
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.QuestionListModel
import kotlinx.android.synthetic.main.layout_order_detail_question_view.view.*
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setGridLayoutManager

class OrderDetailQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_order_detail_question_view, this)
        initView()
    }

    // Every assignment, including the same list or null, rebuilds the adapter.
    var questionList: List<QuestionListModel>? = null
        set(value) {
            field = value
            refreshQuestions()
        }

    // A null status skips the "more" click tracking, and an adapter built while it is null gets an
    // empty string.
    var orderStatus: String? = ""

    private fun initView() {
        questionRv.setGridLayoutManager(2)
        moreQuestion.onSingleClick {
            orderStatus?.let {
                LogCenter.trackOrderDetailMoreQuestionClick(it)
            }
            // Opens the FAQ address from the cached account info, or an empty string when none is
            // cached.
            MerchantHybridActivity.start(
                context,
                CacheManager.getAccountInfoModel().faq_url.orEmpty(),
                true
            )
        }
        enlargeTouchArea()
    }

    private fun refreshQuestions() {
        // A null or empty list hides the view and still installs an empty adapter.
        setVisible(!questionList.isNullOrEmpty())
        // A new adapter is made on each refresh, so changing orderStatus afterwards does not reach
        // items already shown.
        val mAdapter = QuestionAdapter(context, orderStatus.orEmpty())
        questionRv.adapter = mAdapter
        mAdapter.refreshData(questionList)
    }

    class QuestionAdapter(
        mContext: Context,
        val orderStatus: String

    ) : BaseRecyclerAdapter<QuestionListModel>(
        mContext
    ) {

        init {
            // Every row uses the same item layout, whatever its view type.
            viewTypeHelper = object : ViewTypeHelper {

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_order_detail_question_view
                }

            }
        }

        override fun convert(viewHolderKt: RecyclerViewHolder, data: QuestionListModel, position: Int, viewType: Int) {
            viewHolderKt.itemView.findViewById<TextView>(R.id.contentStr).text = data.title
            viewHolderKt.itemView.onSingleClick {
                LogCenter.trackOrderDetailQuestionClick(orderStatus)
                // The help page is picked by passing the item's questionId as the id query
                // parameter.
                MerchantHybridActivity.start(mContext, "https://help.example/crm/common/nologincheckrender/product/crm/page/callcenter#/qanda?platform=cliteApp&id=${data.questionId}")
            }
        }

    }


}
