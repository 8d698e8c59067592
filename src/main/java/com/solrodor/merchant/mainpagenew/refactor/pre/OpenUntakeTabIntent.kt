/*
 * Sets the "INTENT_TYPE_DEF_PAGE" extra to OrderTab.UNTAKE.value; invoke and putPageExtra do the
 * same, so either can be called.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Intent
import com.solrodor.merchant.mainpage.orderlist.OrderTab

internal object OpenUntakeTabIntent : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putPageExtra(intent)
    }

    fun putPageExtra(intent: Intent) {
        // putPageExtra: 要放入Order_List页面的额外页面参数值
        intent.putExtra("INTENT_TYPE_DEF_PAGE", OrderTab.UNTAKE.value)
    }
}
