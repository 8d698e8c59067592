/*
 * Pairs the single-message read request with a BaseResponse carrying a BaseModel.
 */
package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

class MessageReadOperateTask: BaseTaskNew<MessageReadOperateTaskParams, BaseResponse<BaseModel>>()
