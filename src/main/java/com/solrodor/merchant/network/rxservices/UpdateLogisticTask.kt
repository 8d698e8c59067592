/*
 * Pairs UpdateLogisticData requests with BaseResponse<OperateLogisticModel> results by
 * parameterizing BaseTaskNew, adding no members.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class UpdateLogisticTask : BaseTaskNew<UpdateLogisticData, BaseResponse<OperateLogisticModel>>() {

}
