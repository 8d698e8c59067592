package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

/**
 * 设置开关状态
 */
class PersonDirectSwitchTask :
    BaseTaskNew<PersonDirectSwitchTaskParams, BaseResponse<BaseModel>>()
