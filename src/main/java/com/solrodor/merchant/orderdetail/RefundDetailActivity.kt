/*
 * Shows refund details passed through a static field: start stores the model in the companion
 * object and launches the activity, and onCreate reads it back to fill two status texts and a list
 * adapter. Each row shows a title and value, colours the value with the theme colour when is_focus
 * is "1", and shows an info icon that opens the row's desc_url in a web view unless that URL is
 * empty.
 */
package com.solrodor.merchant.orderdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.BaseListAdapter
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.model.OrderDetailCustomerModel
import kotlinx.android.synthetic.main.activity_refund_detail.*

/**
 * @description 退款明细
 */
class RefundDetailActivity : BaseActivity2() {
    companion object {
        /**
         * Shared by all instances and never cleared here; if the activity is created without start
         * having run, it stays null and every read in bindData yields null.
         */
        var refundDetail: OrderDetailCustomerModel.RefundDetailModel? = null

        fun start(activity: Context, model: OrderDetailCustomerModel.RefundDetailModel) {
            refundDetail = model
            val intent = Intent(activity, RefundDetailActivity::class.java)
            activity.startActivity(intent)
        }
    }

    init {
        setTitleText("退款明细")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_refund_detail)
        bindData()
    }

    // Assigned by initAdapter inside bindData, which runs before the adapter is attached to the
    // list.
    lateinit var mAdapter: BaseListAdapter<OrderDetailCustomerModel.RefundDetailListModel>

    private fun bindData() {
        this.tvRefundStatus.text = refundDetail?.top_list?.status
        this.tvRefundStatusDesc.text = refundDetail?.top_list?.status_desc
        initAdapter()
        nosclRefundDetail.adapter = mAdapter
        mAdapter.setData(refundDetail?.detail_list)
    }

    private fun initAdapter() {
        mAdapter = object : BaseListAdapter<OrderDetailCustomerModel.RefundDetailListModel>(this) {
            override fun getLayoutId(): Int {
                return R.layout.item_refund_detail_layout
            }

            override fun bindView(position: Int, convertView: View, parent: ViewGroup?, item: OrderDetailCustomerModel.RefundDetailListModel?): View {
                convertView.findViewById<TextView>(R.id.tvRefundDetailName).text = item?.title
                convertView.findViewById<TextView>(R.id.tvRefundDetailValue).text = item?.text
                // The colour is set in both branches because a recycled row view may still carry
                // the highlight from an earlier row.
                if (item?.is_focus == "1") {
                    convertView.findViewById<TextView>(R.id.tvRefundDetailValue).setTextColor(getColorFromRID(R.color.color_main_theme))
                } else {
                    convertView.findViewById<TextView>(R.id.tvRefundDetailValue).setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                }

                // A null or empty desc_url, or a null item, hides the icon; otherwise the icon
                // shows and a click opens the row's URL.
                if (item?.desc_url.isNullOrEmpty()) {
                    convertView.findViewById<ImageView>(R.id.ivRefundDetail).visibility = View.GONE
                    // Row views are reused, so the listener is replaced with a no-op rather than
                    // left pointing at an earlier row's URL.
                    convertView.findViewById<ImageView>(R.id.ivRefundDetail).setOnClickListener(RefundDetailEmptyClickListener)
                } else {
                    convertView.findViewById<ImageView>(R.id.ivRefundDetail).visibility = View.VISIBLE
                    convertView.findViewById<ImageView>(R.id.ivRefundDetail).setOnClickListener {
                        WebViewActivity.start(this@RefundDetailActivity, "", item?.desc_url ?: "")
                    }
                }
                return convertView
            }
        }
    }
}
