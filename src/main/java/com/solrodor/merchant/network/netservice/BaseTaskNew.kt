package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.network.cookie.PassCookieJar
import com.evrario.network.task.NetworkTask
import com.evrario.network.params.SealedRequestParams
import okhttp3.CookieJar

abstract class BaseTaskNew<RequestData : SealedRequestParams, Response : BaseResponse<*>> :
    NetworkTask<RequestData, Response>() {

    /**
     * The status starts as a network error, so a task that never receives a response reports
     * failure.
     */
    var resultStatus: SealedResponseResultStatus<Response> = SealedResponseResultStatus.ResultError(
        ERR_NET_ERROR,
        "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25"
    )

    override val cookieJar: CookieJar
        get() = PassCookieJar()

    override external fun doBeforeExecute()

    override external fun doAfterExecute()

    open external fun dealErrorCode(code: Int) : Boolean

    private fun getRealParams(map: Map<String, String>): Map<String, String> {
        val realMap = LinkedHashMap<String, String>()
        map.forEach { (key, value) ->
            if (key !in baseParams) {
                realMap[key] = value
            }
        }
        return realMap
    }

    private external fun internalDealErrorCode(errNo: Int)
    private external fun getMsg(msg: String?, defStringRes: Int): String

    companion object {
        /**
         * Both codes sit just below Int.MAX_VALUE, which keeps them apart from ordinary errno
         * values.
         */
        const val ERR_NET_ERROR = Int.MAX_VALUE - 2
        const val ERR_DATA_ERROR = Int.MAX_VALUE - 1
    }
}
