package com.solrodor.merchant.network.netservice

/**
 * 商户更新备餐时间
 */
class UpdatePrepareTimeTask : BaseTaskNew<UpdatePrepareTimeParams, BaseResponse<Any>>() {
}
