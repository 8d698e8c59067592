package com.solrodor.merchant.usercenter.summary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.BusinessSummaryDetailsModel
import com.solrodor.merchant.model.BusinessSummaryModel

/**
 * 一个时段 (昨日/本周/本月/上月) 的营业数据: 下单量, 完成单量, 取消单量, 实付金额, 优惠金额,
 * 每项一个数值和与上一时段相比的升降。没有数据的项显示 "--"。
 */
class BusinessSummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_business_summary, this)
    }

    fun bind(model: BusinessSummaryModel?, title: String) {
        findViewById<TextView>(R.id.tvSummaryTitle).text = "${title}营业数据"
        bindItem(R.id.tvCreateOrder, R.id.tvCreateOrderCompare, model?.create_order)
        bindItem(R.id.tvFinishedOrder, R.id.tvFinishedOrderCompare, model?.finished_order)
        bindItem(R.id.tvCancelOrder, R.id.tvCancelOrderCompare, model?.cancel_order)
        bindItem(R.id.tvRealPay, R.id.tvRealPayCompare, model?.real_pay)
        bindItem(R.id.tvCouponPay, R.id.tvCouponPayCompare, model?.coupon_pay)
    }

    private fun bindItem(amountId: Int, compareId: Int, item: BusinessSummaryDetailsModel?) {
        findViewById<TextView>(amountId).text = if (item?.amount.isNullOrEmpty()) "--" else item?.amount
        val compare = findViewById<TextView>(compareId)
        val percent = item?.compare_percent ?: ""
        when (item?.compare_status) {
            BusinessSummaryDetailsModel.COMPARE_STATE_UP -> {
                compare.text = "较上期 ↑$percent"
                compare.setTextColor(resources.getColor(R.color.color_e70000))
                compare.visibility = View.VISIBLE
            }
            BusinessSummaryDetailsModel.COMPARE_STATE_DOWN -> {
                compare.text = "较上期 ↓$percent"
                compare.setTextColor(resources.getColor(R.color.color_999999))
                compare.visibility = View.VISIBLE
            }
            BusinessSummaryDetailsModel.COMPARE_STATE_EQUAL -> {
                compare.text = "较上期 持平"
                compare.setTextColor(resources.getColor(R.color.color_999999))
                compare.visibility = View.VISIBLE
            }
            else -> compare.visibility = View.GONE
        }
    }
}
