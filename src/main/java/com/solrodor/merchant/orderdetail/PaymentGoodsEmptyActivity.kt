/*
 * Sets its title when constructed, then in onCreate applies a fixed layout and hides the title
 * bar's divider; it holds no state and loads no data.
 */
package com.solrodor.merchant.orderdetail

import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2

/**
 * 代收货款的空页面
 */
class PaymentGoodsEmptyActivity : BaseActivity2() {

    init {
        setTitleText("代收货款")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_payment_goods_empty)
        val divider = titleBar().getmDividerView()
        divider.visibility = View.GONE
    }
}
