/*
 * Task fetching CanDao authorization info as CandaoAuthorizeModel; its dealErrorCode answers true
 * for every error code.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CandaoAuthorizeModel

/**
 * <pre>
 *     @desc      :  获取餐道授权信息
 * </pre>
 */
class CanDaoAuthorizeTask : BaseTaskNew<CanDaoAuthorizeTaskParams, BaseResponse<CandaoAuthorizeModel>>() {
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
