/*
 * Adapts network callbacks that carry a `MotherModel<T>` into typed callbacks for subclasses.
 * onSuccess first syncs the server clock. When errno is 0, it converts the result to clazz and
 * calls onResultSuccess. Any other errno goes to onCommonErrno, and only codes it does not handle
 * reach onResultFailure. onFailure routes throwables to onExceptionFailure and then calls
 * onFinish. Setting ignoreCallback suppresses every subclass callback and toast, but the server
 * time sync still runs.
 */
package com.solrodor.merchant.network

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.passport.PassportManager
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.evrario.upgrade.UpgradeManager

abstract class MerchantOnSubscriberListener<T>(
    mContext: Context?,
    private val clazz: Class<T>,
    private val ignoreCallback: Boolean = false
) : OnSubscriberListener<MotherModel<T>> {

    /**
     * Returns true when it has handled the errno itself, which makes onSuccess skip
     * onResultFailure. 302000 shows a toast, clears the cache, broadcasts CLOSE and logs out.
     * 303000 starts an upgrade check. Any other code returns false.
     */
    private fun onCommonErrno(model: MotherModel<T>): Boolean {
        var isNeedIntercept = true
        when (model.errno) {
            302000 -> {//token失效
                showCenterToast(model.errmsg ?: "登录信息已失效，请重新登录")
                CacheManager.clearCache()
                MessageManager.notify(Message.Type.CLOSE)
                PassportManager.logout()
            }
            303000 -> {//检查版本升级
                UpgradeManager.check()
            }
            else -> {
                isNeedIntercept = false
            }
        }
        return isNeedIntercept
    }

    //接口状态并发码非0，子类可重写该方法进行处理
    open fun onResultFailure(model: MotherModel<T>) {
        if (ignoreCallback) return
        if (!TextUtils.isEmpty(model.errmsg)) {
            showCenterToast(model.errmsg!!)
        } else {
            showCenterToast(getStringFromRID(R.string.common_net_error))
        }
    }

    //访问失败，子类可重写该方法进行处理
    open fun onExceptionFailure(t: Throwable) {
        if (ignoreCallback || IS_FAKE_DATA) return
        t.run {
            // Throwables whose class belongs to the Gson package get the data-exception toast. For
            // example, a JsonSyntaxException from a malformed body is routed there. All other
            // throwables get the network-exception toast.
            if (javaClass.name.startsWith("com.google.gson"))
                showCenterToast(getStringFromRID(R.string.common_data_exception))
            else
                showCenterToast(getStringFromRID(R.string.common_net_exception))
        }
    }

    //接口状态并发码为0，子类需要重写实现该方法进行数据处理
    abstract fun onResultSuccess(model: T)

    override fun onStart() {}
    final override fun onSuccess(model: MotherModel<T>) {
        //同步server time
        if (!TextUtils.isEmpty(model.servertime)) {
            // servertime is scaled by 1000 before syncing, so "1700" becomes 1700000. A
            // non-numeric string makes toLong throw.
            ServerTimeHelper.instance.synchronizeServerTime(model.servertime!!.toLong() * 1000)
        }
        // This check comes after the time sync, so ignored responses still update the server
        // clock.
        if (ignoreCallback) return
        if (model.errno == 0) {
            // Result is converted to clazz by serialising it back to JSON and parsing it again; a
            // missing result is read as an empty object (an empty string for String).
            model.dataWithType = Gson().fromJson(Gson().toJson(model.result ?: if (clazz == String::class.java) "" else JsonObject()), clazz)
            // dataWithType is stored on the model before the subclass callback receives it.
            onResultSuccess(model.dataWithType!!)
        } else {
            if (!onCommonErrno(model)) onResultFailure(model)
        }
    }

    /**
     * onFinish is called here, after the subclass has handled the exception.
     */
    final override fun onFailure(t: Throwable) {
        if (ignoreCallback) return
        onExceptionFailure(t)
        onFinish()
    }
}
