package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CanDaoChangeTypeModel

/**
 * <pre>
 *     @desc      : 餐道-修改下单方式
 * </pre>
 */
class CanDaoUpdateSubmitTask :BaseTaskNew<CanDaoUpdateSubmitTaskParams, BaseResponse<CanDaoChangeTypeModel>>()
