/*
 * Task that searches a customer's orders, sending OrderCustomerSearchTaskParams and expecting a
 * wrapped OrderListCustomerModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.OrderListCustomerModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class OrderCustomerSearchTask: BaseTaskNew<OrderCustomerSearchTaskParams, BaseResponse<OrderListCustomerModel>>()
