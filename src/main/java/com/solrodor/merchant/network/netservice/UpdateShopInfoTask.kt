package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

/**
 * 更新店铺信息接口
 */
class UpdateShopInfoTask : BaseTaskNew<UpdateShopInfoTaskParams, BaseResponse<BaseModel>>()
