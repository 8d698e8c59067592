/*
 * A function object that writes OrderTab.WAIT.value into the "INTENT_TYPE_DEF_PAGE" extra of the
 * intent it is given.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Intent
import com.solrodor.merchant.mainpage.orderlist.OrderTab

internal object OpenWaitTabIntent : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        putPageExtra(intent)
    }

    fun putPageExtra(intent: Intent) {
        // putPageExtra: 要放入Order_List页面的额外页面参数值
        intent.putExtra("INTENT_TYPE_DEF_PAGE", OrderTab.WAIT.value)
    }
}
