/*
 * Usable wherever an (Intent) -> Unit is expected; it sets "INTENT_TYPE_DEF_PAGE" to
 * OrderTab.UNPAID.value on the given intent.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Intent
import com.solrodor.merchant.mainpage.orderlist.OrderTab

internal object OpenUnpaidTabIntent : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putPageExtra(intent)
    }

    fun putPageExtra(intent: Intent) {
        // putPageExtra: 要放入Order_List页面的额外页面参数值
        intent.putExtra("INTENT_TYPE_DEF_PAGE", OrderTab.UNPAID.value)
    }
}
