package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Context
import com.solrodor.merchant.base.BaseFragment

/**
 * Base of the home page's publish fragments (CPublishFragment, SmallBPublishFragment): the order
 * rows (MainPageOrderInfoView) and the price sheet (MainPagePriceInfoView) call back into it.
 */
open class MainPageFragment : BaseFragment() {

    lateinit var mActivity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    // 重新计算价格
    open fun refreshPrice() {}

    // 关闭价格明细
    open fun closePriceInfo() {}

    // 寄收件地址是否已填好
    open fun isAddressReady(): Boolean = false
}
