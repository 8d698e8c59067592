/*
 * Handles the order-detail response that the activity receives as a plain function value. The
 * refresh is finished first, then the status is checked. On success the model is stored on the
 * activity and in the static order ids, and a rider-position refresh runs if requested. The title,
 * bottom sheet, map, order items, goods section and third-party source views are then rebuilt from
 * the model. On error the error page is shown.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.commonui.widget.NoScrollListView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.orderThirdInfo
import com.solrodor.merchant.mainpage.orderlist.GoodsListAdapter
import com.solrodor.merchant.network.netservice.OrderDetailTaskXB
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus

/**
 * isFromRefresh is only passed on to finishRefresh; needRequestRiderPosition only decides whether
 * refreshRiderPosition runs.
 */
class RequestNewSBDetailCallback(
    private val activity: OrderDetailActivity,
    private val isFromRefresh: Boolean,
    private val needRequestRiderPosition: Boolean
) :
    (OrderDetailTaskXB) -> Unit {

    override fun invoke(it: OrderDetailTaskXB) {
        // Runs before the status check, so it happens on both success and error.
        activity.finishRefresh(isFromRefresh)
        when (val resultStatus = it.resultStatus) {
            is SealedResponseResultStatus.Success -> {
                // A successful response with a null result changes nothing: the state view shows
                // neither content nor error.
                resultStatus.guardResponse.result?.let { customerModel ->
                    activity.stateView.showContent()
                    // Stored before the refresh calls below, which take no arguments; only
                    // showOrderDetail receives the model directly.
                    activity.customerDetail = customerModel
                    // Null ids become empty strings; these are static, so they outlive this
                    // activity instance.
                    OrderDetailActivity.orderId = customerModel.tc_order_id ?: ""
                    OrderDetailActivity.setProcessId(customerModel.user_order_id ?: "")
                    // 请求骑手位置
                    if (needRequestRiderPosition) {
                        activity.refreshRiderPosition()
                    }
                    activity.refreshTitleView()
                    // A null feed list leaves the bottom sheet's previous items in place.
                    customerModel.orderFeedList?.let { list ->
                        activity.getBottomSheet().setItems(list)
                    }

                    activity.updateMapMarkers()
                    activity.rebuildOrderItems()
                    activity.showOrderDetail(customerModel)
                    // Scrolls back to the top after all the content above has been rebuilt.
                    activity.getScrollView().scrollTo(0, 0)
                    // 商品明细
                    if (!customerModel.goods_detail.isNullOrEmpty()) {
                        val details_goods_view =
                            activity.findViewById<LinearLayout>(R.id.details_goods_view)
                        details_goods_view.visibility= View.VISIBLE
                        // A new adapter is created on every successful load instead of reusing the
                        // old one.
                        val cus_goods_detail_adapter = GoodsListAdapter(activity)
                        val details_goods_list =
                            activity.findViewById<NoScrollListView>(R.id.details_goods_list)
                        details_goods_list.adapter = cus_goods_detail_adapter
                        cus_goods_detail_adapter.setData(customerModel.goods_detail)
                        val details_goods_number =
                            activity.findViewById<TextView>(R.id.details_goods_number)
                        val tv_goods_total_price =
                            activity.findViewById<TextView>(R.id.goods_total_price)
                        // For example, a total of 3 gives the text "3件商品信息".
                        details_goods_number.setText("${customerModel.goods_total_num.toString()}件商品信息")
                        tv_goods_total_price.setText("¥${customerModel.goods_total_price.toString()}")
                    }

                    // Without third-party info the source icon and text keep their previous
                    // content.
                    customerModel.third_order_info?.let {
                        val iv_order_from_type =
                            activity.findViewById<ImageView>(R.id.iv_order_from_type)
                        val tv_order_from_type =
                            activity.findViewById<TextView>(R.id.tv_order_from_type)
                        orderThirdInfo(
                            it,
                            iv_order_from_type,
                            tv_order_from_type
                        )
                    }
                    val tv_order_id = activity.findViewById<TextView>(R.id.tv_order_id)
                    // Unlike the source views above, this id is cleared to an empty string when
                    // there is no third-party info.
                    tv_order_id.text = customerModel.third_order_info?.third_order_index ?: ""

                }
            }
            is SealedResponseResultStatus.ResultError -> {
                // 直接报错页面
                activity.stateView.showError()
            }
        }
    }
}
