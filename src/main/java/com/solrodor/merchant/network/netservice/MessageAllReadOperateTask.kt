/*
 * Pairs the read-all parameters with a BaseResponse carrying a BaseModel.
 */
package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

class MessageAllReadOperateTask : BaseTaskNew<MessageAllReadOperateTaskParams, BaseResponse<BaseModel>>()
