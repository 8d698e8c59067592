/*
 * Task for the base password-set request, with the response body typed as Any.
 */
package com.solrodor.merchant.network.netservice

class PwdSetTask : BaseTaskNew<PwdSetTaskData, BaseResponse<Any>>()
