/*
 * Puts OrderTab.UNFETCH.value under "INTENT_TYPE_DEF_PAGE" on the passed intent, whether it is
 * called directly or invoked as a function.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Intent
import com.solrodor.merchant.mainpage.orderlist.OrderTab

internal object OpenUnfetchTabIntent : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putPageExtra(intent)
    }

    fun putPageExtra(intent: Intent) {
        // putPageExtra: 要放入Order_List页面的额外页面参数值
        intent.putExtra("INTENT_TYPE_DEF_PAGE", OrderTab.UNFETCH.value)
    }
}
