/*
 * Task typed on PwdModifyTaskXbData, with a response that wraps a Boolean.
 */
package com.solrodor.merchant.network.netservice

class PwdModifyXbTask : BaseTaskNew<PwdModifyTaskXbData, BaseResponse<Boolean>>()
