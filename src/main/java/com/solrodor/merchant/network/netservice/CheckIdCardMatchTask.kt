package com.solrodor.merchant.network.netservice

/**
 * 实名信息规则校验接口
 */
class CheckIdCardMatchTask : BaseTaskNew<CheckIdCardMatchTaskParams, BaseResponse<Any>>()
