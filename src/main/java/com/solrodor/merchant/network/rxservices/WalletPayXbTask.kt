package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**
 * 支付小B订单任务
 */
class WalletPayXbTask : BaseTaskNew<WalletPayXbTaskData, BaseResponse<PayUrlModel>>()
