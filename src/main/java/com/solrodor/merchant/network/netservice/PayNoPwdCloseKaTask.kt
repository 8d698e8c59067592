package com.solrodor.merchant.network.netservice

/**
 * 关闭、开启项目小额免密支付
 *
 * */
class PayNoPwdCloseKaTask : BaseTaskNew<PayNoPwdCloseKaTaskData, BaseResponse<Boolean>>()
