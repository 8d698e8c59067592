package com.solrodor.merchant.network.netservice

/**
 * 解绑当前业务
 */
class CancelBusinessBindTask: BaseTaskNew<CancelBusinessBindTaskParams, BaseResponse<Any>>()
