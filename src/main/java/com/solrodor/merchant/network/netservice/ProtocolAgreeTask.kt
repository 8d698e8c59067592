package com.solrodor.merchant.network.netservice

/**
 * 同意协议
 */
class ProtocolAgreeTask : BaseTaskNew<ProtocolAgreeTaskParams, BaseResponse<Any>>()
