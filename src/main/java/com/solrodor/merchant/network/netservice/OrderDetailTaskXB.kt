/*
 * Binds OrderDetailTaskXBParams to a response with OrderDetailCustomerModel, the same model
 * OrderDetailTaskC uses.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderDetailCustomerModel

class OrderDetailTaskXB:BaseTaskNew<OrderDetailTaskXBParams,BaseResponse<OrderDetailCustomerModel>>(){
}
