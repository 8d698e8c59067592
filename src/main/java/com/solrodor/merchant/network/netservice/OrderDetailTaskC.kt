/*
 * Binds OrderDetailCParams to a response carrying an OrderDetailCustomerModel and adds nothing
 * else.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderDetailCustomerModel

class OrderDetailTaskC:BaseTaskNew<OrderDetailCParams,BaseResponse<OrderDetailCustomerModel>>(){
}
