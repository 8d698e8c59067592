package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NoPwdResultCommonModel

/**
 * 关闭、开启小额免密支付
 * */
class PayNoPwdCloseXbTask : BaseTaskNew<PayNoPwdCloseXbTaskData, BaseResponse<NoPwdResultCommonModel>>()
