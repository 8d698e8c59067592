package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CommonInformShowModel

/**
 * 协议更新
 */
class ProtocolNotifyTask : BaseTaskNew<ProtocolNotifyTaskParams, BaseResponse<CommonInformShowModel>>()
