/*
 * Binds OrderListCustomerTaskParams to a response with OrderListCustomerModel and adds nothing
 * else.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderListCustomerModel

class OrderListCustomerTask:BaseTaskNew<OrderListCustomerTaskParams,BaseResponse<OrderListCustomerModel>>(){
}
