/*
 * Base for network tasks whose reply is a `BaseResponse`. Before the call it logs the path and the
 * non-common form parameters. After the call it turns the outcome into `resultStatus`: a missing
 * response becomes a data or network error, and errNo 0 becomes Success. Any other code goes first
 * to `dealErrorCode`, then, if that returns false, to shared handling such as a toast, logout or
 * upgrade check. Callers should read `resultStatus` only after `doAfterExecute`, because until
 * then it holds the default network error.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.cookie.PassCookieJar
import com.solrodor.merchant.passport.PassportManager
import com.evrario.upgrade.UpgradeManager
import com.google.gson.JsonParseException
import com.evrario.network.task.NetworkTask
import com.evrario.network.params.SealedRequestParams
import android.util.Log
import okhttp3.CookieJar

abstract class BaseTaskNew<RequestData : SealedRequestParams, Response : BaseResponse<*>> :
    NetworkTask<RequestData, Response>() {

    /**
     * Stays a network error with a fixed message until `doAfterExecute` replaces it.
     */
    var resultStatus: SealedResponseResultStatus<Response> = SealedResponseResultStatus.ResultError(
        ERR_NET_ERROR,
        "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25"
    )

    override val cookieJar: CookieJar
        get() = PassCookieJar()

    override fun doBeforeExecute() {
        params?.let { Log.d(TAG, "${javaClass.simpleName} ${it.path} ${getRealParams(it.formParams)}") }
    }

    override fun doAfterExecute() {
        val guardResponse = response
        if (guardResponse == null) {
            // Parse failures map to ERR_DATA_ERROR and anything else, such as I/O failure, to
            // ERR_NET_ERROR, each with a default message.
            resultStatus = if (error is JsonParseException || error is IllegalStateException)
                SealedResponseResultStatus.ResultError(ERR_DATA_ERROR, getMsg(null, R.string.common_data_exception))
            else SealedResponseResultStatus.ResultError(ERR_NET_ERROR, getMsg(null, R.string.common_net_error))
            return
        }
        if (guardResponse.errNo == 0) {
            resultStatus = SealedResponseResultStatus.Success(guardResponse)
            return
        }
        // Shared handling runs only when the subclass does not claim the code. Either way the
        // result becomes a ResultError carrying errNo and the server message.
        if (!dealErrorCode(guardResponse.errNo)) {
            internalDealErrorCode(guardResponse.errNo)
        }
        resultStatus = SealedResponseResultStatus.ResultError(
            guardResponse.errNo,
            getMsg(guardResponse.errmsg, R.string.common_net_error)
        )
    }

    /**
     * Returns true when the task or its caller handles the code itself, so the common handling is
     * skipped.
     */
    open fun dealErrorCode(code: Int) : Boolean = false

    private fun getRealParams(map: Map<String, String>): Map<String, String> {
        // Keeps the input's iteration order while dropping keys listed in `baseParams`, so the log
        // shows only request-specific fields.
        val realMap = LinkedHashMap<String, String>()
        map.forEach { (key, value) ->
            if (key !in baseParams) {
                realMap[key] = value
            }
        }
        return realMap
    }

    private fun internalDealErrorCode(errNo: Int) {
        when (errNo) {
            302000 -> {//token失效
                // The toast is shown before the cache clear, the CLOSE message and the logout that
                // follow.
                showCenterToast(getMsg(response?.errmsg, R.string.common_net_error))
                CacheManager.clearCache()
                MessageManager.post(Message(Message.Type.CLOSE))
                PassportManager.logout()
            }
            303000 -> {//检查版本升级
                UpgradeManager.check()
            }
            else -> showCenterToast(getMsg(response?.errmsg, R.string.common_net_error))
        }
    }

    private fun getMsg(msg: String?, defStringRes: Int): String =
        if (!msg.isNullOrEmpty()) msg else getStringFromRID(defStringRes)

    companion object {
        private const val TAG = "BaseTaskNew"

        // Local codes are Int.MAX_VALUE - 2 and Int.MAX_VALUE - 1, kept apart from 0 and from the
        // codes matched in `internalDealErrorCode`.
        const val ERR_NET_ERROR = Int.MAX_VALUE - 2
        const val ERR_DATA_ERROR = Int.MAX_VALUE - 1
    }
}
