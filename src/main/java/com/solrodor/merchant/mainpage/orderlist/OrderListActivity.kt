package com.solrodor.merchant.mainpage.orderlist

import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity

/**
 * My orders: the order list (OrderListFragment) under a title bar. The tab to open on comes in the
 * extra "INTENT_TYPE_DEF_PAGE" (an OrderTab value); without it the list opens on all orders.
 */
class OrderListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        findViewById<View>(R.id.iv_order_list_back).setOnClickListener { finish() }
        if (savedInstanceState == null) {
            val fragment = OrderListFragment()
            fragment.arguments = Bundle().apply {
                putString("INTENT_TYPE_DEF_PAGE", intent.getStringExtra("INTENT_TYPE_DEF_PAGE"))
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_order_list_container, fragment)
                .commit()
        }
    }
}
