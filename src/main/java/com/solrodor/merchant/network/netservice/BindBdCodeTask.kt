package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

/**
 * <pre>
 *     @desc      :  绑定推广码
 * </pre>
 */
class BindBdCodeTask : BaseTaskNew<BindBdCodeTaskParams, BaseResponse<BaseModel>>()
