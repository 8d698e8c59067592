package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OpenNoPwdModel

/**
 * 开通、加密小额免密支付
 * */
class PayNoPwdXbTask : BaseTaskNew<PayNoPwdXbTaskData, BaseResponse<OpenNoPwdModel>>()
