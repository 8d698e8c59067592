package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CheckUnregisterModel

//检查是否无注册轨迹用户接口
class CheckUnregisterTask :
    BaseTaskNew<CheckUnregisterTaskParams, BaseResponse<CheckUnregisterModel>>()
