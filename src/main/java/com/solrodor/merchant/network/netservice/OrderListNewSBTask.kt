/*
 * Binds OrderListNewSBTaskParams to a response with OrderListCustomerModel, as
 * OrderListCustomerTask also does.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderListCustomerModel

class OrderListNewSBTask : BaseTaskNew<OrderListNewSBTaskParams,BaseResponse<OrderListCustomerModel>>(){

}
