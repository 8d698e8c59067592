/*
 * Binds OrderDetailParams to a response carrying an OrderDetailModel and adds nothing else.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderDetailModel

class OrderDetailTaskKA:BaseTaskNew<OrderDetailParams,BaseResponse<OrderDetailModel>>(){
}
