/*
 * Task type that takes any CreateOrderData subclass as its request and expects a response wrapping
 * PublishOrderResultModel.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class CreateOrderTask : BaseTaskNew<CreateOrderData, BaseResponse<PublishOrderResultModel>>() {

}
