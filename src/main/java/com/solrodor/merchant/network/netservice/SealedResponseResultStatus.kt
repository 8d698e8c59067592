package com.solrodor.merchant.network.netservice

/**
 * Sealed, so a when over Success and ResultError needs no else branch.
 */
sealed class SealedResponseResultStatus<Response : BaseResponse<*>> {

    /**
     * 请求成功
     * @property guardResponse Response 网络请求返回的数据 [BaseResponse]
     */
    class Success<Response : BaseResponse<*>>(val guardResponse: Response) :
            SealedResponseResultStatus<Response>()

    /**
     * 业务层错误
     * @property errNo Int
     * @property errMsg String
     */
    class ResultError<Response : BaseResponse<*>>(
            val errNo: Int,
            val errMsg: String
    ) : SealedResponseResultStatus<Response>()
}
