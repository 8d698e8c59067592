/*
 * Vertical container for the order-entry sections of a publish screen. It holds a list of
 * OrderInfoView sections, a shared OrderViewModel and the owning fragment. configure must run
 * first, because it stores the fragment that addressViewModel reads and then applies and builds
 * the DSL. Sections are found by exact class, and coupon and payment choices flow from them into
 * the view model's LiveData and the cached pay list.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.refactor.base.BaseFragment
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.PayTypeModel

class PublishOrderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    var views: MutableList<OrderInfoView> = mutableListOf()
    val viewModel = OrderViewModel()
    lateinit var fragment: BaseFragment

    companion object {}

    init { orientation = VERTICAL }

    fun <DSL : OrderInfoDsl> configure(fragment: BaseFragment, dsl: DSL, action: DSL.() -> Unit) {
        this.fragment = fragment
        // The fragment is already stored when the block runs, so addressViewModel can be used from
        // inside the DSL.
        dsl.action()
        dsl.build()
    }

    private var give: Boolean = true


    private fun initViews() {

    }

    fun addViews(list: List<OrderInfoView>) {
        // An empty list leaves the background unchanged; the shadow is applied only once sections
        // are added.
        if (list.isEmpty()) return
        for (view in list) {
            addOrderInfoView(view)
        }
        setBackgroundResource(R.drawable.bg_order_shadow)
    }

    fun addOrderInfoView(views: OrderInfoView) {

    }

    // Returns the first view whose class is exactly V
    inline fun <reified V : OrderInfoView> getOrderInfoView(): V? {
        // Matching on the exact KClass means a subclass of V is not returned, and the cast after
        // the match cannot fail.
        return views.firstOrNull { it::class == V::class }?.let { it as V }
    }

    fun updateGive(give: Boolean) {

    }

    fun setGive(give: Boolean) {
        this.give = give
    }

    /**
     * Reading this before configure throws, because fragment is lateinit.
     */
    val addressViewModel : AddressInfoState get() = fragment.addressViewModel

    /**
     * 检查信息是否都填充完整
     */
    fun checkValid(): Boolean {

        return false
    }

    fun updatePayList(payList: List<PayTypeModel>?) {
        // A null or empty list changes neither the pay type nor the cache.
        if(payList == null || payList.isNullOrEmpty()) return

        val payKeyList  = arrayListOf<PayType>()
        payList.forEach {
            // A model with a null key counts as PayType.Default, so keys [null, Online] become
            // [Default, Online].
            payKeyList.add(it.key ?: PayType.Default)
        }

        // A current choice that is not among the offered keys is replaced by Online; for example,
        // with keys [Default, Online] and payType Default, the choice stays Default.
        if(!payKeyList.contains(viewModel.payType)) {
            viewModel.payType = PayType.Online
        }

        // The list is cached exactly as given, including models whose key was null.
        CacheManager.cPayList = payList
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // With no sections this returns false.
        views.forEach {
            if (it.handleActivityResult(requestCode, resultCode, data)) return true
        }
        return false
    }


    /**
     * 检查支付信息是否都填充完整
     */
    fun checkPayment(): Boolean {
        return false
    }

    fun reset () {

    }

    fun canSubmit():Boolean {
        return false
    }

    fun clearOrder() {

    }

    fun updateViews() {

    }

    fun bindViewModel() {

    }

    fun refreshCoupon() {
        val coupon = getRecommendCoupon()
        val redPacket = getRecommendRedPacket()
        // postValue may be called off the main thread; observers receive the value on the main
        // thread, and only the latest one if several are posted before delivery.
        viewModel.couponData.postValue(coupon)
        viewModel.redPacketData.postValue(redPacket)
    }

    private fun getRecommendCoupon(): CouponListItemModel {
        // Any missing link, whether no CommonOrderInfoView section, no couponView or no selection,
        // ends in NONE_COUPON, so the result is never null.
        var coupon = getOrderInfoView<CommonOrderInfoView>()?.couponView?.selectedCoupon
        if (coupon == null) coupon = CouponListItemModel.NONE_COUPON
        return coupon
    }

    private fun getRecommendRedPacket(): CouponListItemModel {
        var packet = getOrderInfoView<CommonOrderInfoView>()?.couponView?.selectedRedPacket
        if (packet == null) packet = CouponListItemModel.NONE_COUPON
        return packet
    }
}
