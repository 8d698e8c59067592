/*
 * Pairs near-rider params with a BaseResponse of NearRiderModel and answers true for every error
 * code.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NearRiderModel

class GetNearRiderTask : BaseTaskNew<GetNearRiderTaskParams, BaseResponse<NearRiderModel>>() {
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
