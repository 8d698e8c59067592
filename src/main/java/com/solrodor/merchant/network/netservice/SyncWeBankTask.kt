/*
 * Requests a SyncWeBankModel response; dealErrorCode returns true whatever the code.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.SyncWeBankModel

class SyncWeBankTask : BaseTaskNew<SyncWeBankTaskParams, BaseResponse<SyncWeBankModel>>(){
    override fun dealErrorCode(code: Int): Boolean = true
}
