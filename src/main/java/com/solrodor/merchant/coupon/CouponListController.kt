package com.solrodor.merchant.coupon

import android.content.Context
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.network.netservice.GetCouponListTask
import com.solrodor.merchant.network.netservice.obtainGetCouponListTaskParam
import com.evrario.network.NetworkClient

/**
 * Pages through the account's usable coupons (or red packets): the first page replaces the list,
 * a further page is appended; the callback gets the whole list, or null when a request failed.
 */
class CouponListController {

    private var page = 1
    private var pageCount = 1
    val coupons: MutableList<CouponListItemModel> = ArrayList()

    fun hasMore(): Boolean = page < pageCount

    fun refresh(context: Context, isRedPacket: Boolean, callback: (List<CouponListItemModel>?) -> Unit) {
        request(context, isRedPacket, 1, callback)
    }

    fun loadMore(context: Context, isRedPacket: Boolean, callback: (List<CouponListItemModel>?) -> Unit) {
        request(context, isRedPacket, page + 1, callback)
    }

    private fun request(context: Context, isRedPacket: Boolean, pageNo: Int, callback: (List<CouponListItemModel>?) -> Unit) {
        // "0" asks for usable ones; use_form 2 is red packets, 1 coupons (as CouponTab)
        val params = obtainGetCouponListTaskParam("0", "$pageNo", if (isRedPacket) "2" else "1")
        NetworkClient.with(context).request(params, GetCouponListTask::class.java) { task ->
            val result = task.response?.result
            if (task.response?.errNo != 0 || result == null) {
                callback(null)
                return@request
            }
            if (pageNo == 1) {
                coupons.clear()
            }
            result.coupon_list?.let { coupons.addAll(it) }
            page = result.cur_page ?: pageNo
            pageCount = result.page_count ?: page
            callback(coupons)
        }
    }
}
