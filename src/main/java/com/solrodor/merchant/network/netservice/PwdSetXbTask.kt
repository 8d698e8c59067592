/*
 * Task typed on PwdSetTaskXbData, with a response that wraps a Boolean.
 */
package com.solrodor.merchant.network.netservice

class PwdSetXbTask : BaseTaskNew<PwdSetTaskXbData, BaseResponse<Boolean>>()
