package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OpenNoPwdModel

/**
 * 开通、加密项目小额免密支付
 * */
class PayNoPwdKaTask : BaseTaskNew<PayNoPwdKaTaskData, BaseResponse<OpenNoPwdModel>>()
