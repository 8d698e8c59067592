package com.solrodor.merchant.network.netservice

/**
 * 修改项目免密支付账号
 * */
class PayCountModifyKaTask : BaseTaskNew<PayCountModifyKaTaskData, BaseResponse<Boolean>>()
