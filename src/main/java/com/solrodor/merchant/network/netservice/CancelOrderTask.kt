package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CancelOrderResponseModel

/** KA/消费者/个性化SB业务  取消订单 */
class CancelOrderTask : BaseTaskNew<CancelOrderTaskParams, BaseResponse<CancelOrderResponseModel>>()
