/*
 * Adapts the generic subscriber callbacks to the cashier envelope. An envelope with errno 0 syncs
 * server time and hands its result to onResultSuccess. Any other errno goes to onResultFailure. A
 * thrown error goes to onExceptionFailure, followed by onFinish. Subclasses implement
 * onResultSuccess and may override both failure hooks, which by default show a centered toast.
 */
package com.evrario.lib_cashier_core.network

import android.content.Context
import android.text.TextUtils
import com.solrodor.network.listener.OnSubscriberListener
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.evrario.lib_cashier_core.core.showCenterToast

abstract class CashierOnSubscriberListener<T>(private val mContext: Context?) : OnSubscriberListener<CashierMotherModel<T>> {

    override fun onStart() {}

    open fun onResultFailure(model: CashierMotherModel<T>) {
        if (!TextUtils.isEmpty(model.errmsg)) {
            showCenterToast(model.errmsg!!)
        } else {
            showCenterToast("网络访问失败，请稍后重试")
        }
    }

    open fun onExceptionFailure(t: Throwable) {
        showCenterToast("网络访问失败，请稍后重试")
    }

    abstract fun onResultSuccess(model: T)

    final override fun onSuccess(model: CashierMotherModel<T>) {
        if (model.errno == 0) {
            if (!TextUtils.isEmpty(model.server_time)) {
                // server_time is in seconds, so "12" becomes 12000 ms; text that is not numeric
                // makes toLong throw.
                ServerTimeHelper.instance.synchronizeServerTime(
                    model.server_time!!.toLong() * 1000
                )
            }
            // A success envelope with a null result is passed through as null.
            @Suppress("UNCHECKED_CAST")
            onResultSuccess(model.result as T)
        } else {
            onResultFailure(model)
        }
    }

    final override fun onFailure(t: Throwable) {
        onExceptionFailure(t)
        onFinish()
    }
}
