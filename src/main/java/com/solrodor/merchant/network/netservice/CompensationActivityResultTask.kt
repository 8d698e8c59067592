/*
 * Task fetching an order's compensation result into a VanguardKnightResultModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.VanguardKnightResultModel

class CompensationActivityResultTask :
    BaseTaskNew<CompensationActivityResultTaskParams, BaseResponse<VanguardKnightResultModel>>() {

    /**
     * Returns true for every code.
     */
    override fun dealErrorCode(code: Int): Boolean = true
}
