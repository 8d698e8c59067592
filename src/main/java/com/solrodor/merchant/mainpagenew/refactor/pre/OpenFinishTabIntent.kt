/*
 * Writes OrderTab.FINISH.value into the intent's "INTENT_TYPE_DEF_PAGE" extra; the key must match
 * what the order list page reads.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Intent
import com.solrodor.merchant.mainpage.orderlist.OrderTab

internal object OpenFinishTabIntent : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putPageExtra(intent)
    }

    fun putPageExtra(intent: Intent) {
        // putPageExtra: 要放入Order_List页面的额外页面参数值
        intent.putExtra("INTENT_TYPE_DEF_PAGE", OrderTab.FINISH.value)
    }
}
