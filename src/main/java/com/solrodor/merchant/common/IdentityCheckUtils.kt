/*
 * Checks whether a name and ID card number match for a city by sending a CheckIdCardMatchTask
 * request through the context's request extension, then reports the result to the caller as a
 * boolean.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.network.netservice.CheckIdCardMatchTask
import com.solrodor.merchant.network.netservice.CheckIdCardMatchTaskParams

object IdentityCheckUtils {

    fun identityCheck(
        context: Context?,
        userName: String,
        idCard: String,
        cityName: String,
        callBack: (Boolean) -> Unit
    ) {
        // With a null context no request is sent and callBack is never invoked.
        context?.let {
            it.request(CheckIdCardMatchTaskParams(userName, idCard, cityName), CheckIdCardMatchTask::class.java) {
                onSuccess {
                    callBack(true)
                }

                // A failed request reports false first, then shows the server's error message as a
                // toast.
                onFailed { _, errorMsg ->
                    callBack(false)
                    showToast(errorMsg)
                }
            }
        }
    }
}
