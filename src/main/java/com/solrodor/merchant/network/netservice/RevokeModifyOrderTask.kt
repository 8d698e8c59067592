/*
 * Task for revoking an order change, whose dealErrorCode override returns true for every code
 * passed in.
 */
package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

class RevokeModifyOrderTask : BaseTaskNew<RevokeModifyOrderTaskParams, BaseResponse<BaseModel>>(){
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
