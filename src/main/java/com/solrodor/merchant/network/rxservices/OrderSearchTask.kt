/*
 * Task that searches orders, sending OrderSearchTaskParams and expecting a wrapped OrderListModel
 * response.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.OrderListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class  OrderSearchTask: BaseTaskNew<OrderSearchTaskParams, BaseResponse<OrderListModel>>()
