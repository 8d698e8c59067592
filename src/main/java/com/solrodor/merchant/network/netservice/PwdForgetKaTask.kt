/*
 * Forgot-password task whose body is PwdForgetKaTaskData, returning a Boolean response.
 */
package com.solrodor.merchant.network.netservice

class PwdForgetKaTask : BaseTaskNew<PwdForgetKaTaskData, BaseResponse<Boolean>>()
