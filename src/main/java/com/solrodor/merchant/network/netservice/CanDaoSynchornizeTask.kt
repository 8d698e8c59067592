package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

/**
 * <pre>
 *     @desc      :  餐道-手动同步店铺信息
 * </pre>
 */
class CanDaoSynchornizeTask :BaseTaskNew<CanDaoSynchornizeTaskParams, BaseResponse<BaseModel>>()
