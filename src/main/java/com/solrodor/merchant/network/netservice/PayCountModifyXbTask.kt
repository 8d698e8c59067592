package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NoPwdResultCommonModel

/**
 * 修改免密支付账号
 * */
class PayCountModifyXbTask : BaseTaskNew<PayCountModifyXbTaskData, BaseResponse<NoPwdResultCommonModel>>()
