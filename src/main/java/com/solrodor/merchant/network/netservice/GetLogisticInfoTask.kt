/*
 * Pairs the logistic-list params with a BaseResponse of GetLogisticInfoModel and adds no
 * overrides.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.GetLogisticInfoModel

class GetLogisticInfoTask : BaseTaskNew<GetLogisticInfoTaskParams, BaseResponse<GetLogisticInfoModel>>()
