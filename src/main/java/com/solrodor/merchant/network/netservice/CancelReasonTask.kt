package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CanselReasonModel

/** 取消订单原因 */
class CancelReasonTask : BaseTaskNew<CancelReasonTaskParams, BaseResponse<CanselReasonModel>>()
