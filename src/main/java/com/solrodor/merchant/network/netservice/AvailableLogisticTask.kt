/*
 * Types the available-logistic request with an AvailableLogisticInfoModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.AvailableLogisticInfoModel

class AvailableLogisticTask: BaseTaskNew<AvailableLogisticTaskParams, BaseResponse<AvailableLogisticInfoModel>>()
