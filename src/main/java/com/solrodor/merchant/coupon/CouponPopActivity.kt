/*
 * Shows the coupons in the shared companion list as a popup list over a transparent window, and
 * closes at once when that list is empty. onCreate builds the adapter and the click handlers. Each
 * onResume sizes the list by coupon count and sends one read request carrying all coupon IDs.
 * Tapping the close icon or the root layout finishes with no transition.
 */
package com.solrodor.merchant.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.network.netservice.CouponReadTask
import com.solrodor.merchant.network.netservice.CouponReadTaskParams
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_coupon_popup.*

@Deprecated("废弃了")
class CouponPopActivity : BaseActivity() {

    lateinit var adapter: CouponAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_coupon_popup)

        initViews()
        bindClickListeners()

        // The check follows initViews, so an empty list still gets an adapter and a count label
        // before finishing.
        if (coupons.isEmpty()) {
            closeWithoutAnimation()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // 列表
        adapter = CouponAdapter(this@CouponPopActivity)
        adapter.setData(coupons)
        prv_coupon_pop_list.setAdapter(adapter)
        prv_coupon_pop_list.setAllowLoad(false)
        prv_coupon_pop_list.setAllowRefresh(false)
        prv_coupon_pop_list.pullableRecyclerView.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        tv_coupon_new_count.text = "${coupons.size}张优惠券"

    }

    private fun bindClickListeners() {
        iv_coupon_pop_close.setOnClickListener { closeWithoutAnimation() }
        rl_coupon_rootview.setOnClickListener { closeWithoutAnimation() }

    }

    override fun onResume() {
        super.onResume()
        updateListHeight()
        requestReadCoupon()
    }

    // One coupon gets 105dp, two get 200dp, and zero or three or more get 270dp.
    private fun updateListHeight() {
        when(coupons.size){
            1 -> prv_coupon_pop_list.layoutParams.height = dp2px(105f)
            2 -> prv_coupon_pop_list.layoutParams.height = dp2px(200f)
            else -> prv_coupon_pop_list.layoutParams.height = dp2px(270f)
        }
    }

    private fun requestReadCoupon() {
        // IDs are joined with commas, so IDs a and b become "a,b"; the response callback is empty.
        NetworkClient.with(this)
                .request(CouponReadTaskParams(coupons.joinToString(",") { it.couponID ?: "" }), CouponReadTask::class.java) {

                }
    }

    private fun closeWithoutAnimation() {
        finish()
        // Passing 0 for both animations suppresses the exit transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * Kept in the companion object, so every instance shares it and it outlives each activity.
         */
        private var coupons: MutableList<CouponListItemModel> = mutableListOf()

        fun start(activity: Activity, list: List<CouponListItemModel>?) {
            coupons = list?.toMutableList() ?: mutableListOf()
            activity.startActivity(Intent(activity, CouponPopActivity::class.java))
        }
    }

}
