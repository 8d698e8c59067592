package com.solrodor.merchant.network.netservice

/**
 * @description 注销登录Task
 */

class UnregisterUserTask : BaseTaskNew<UnregisterUserTaskParams, BaseResponse<Any>>() {}
