/*
 * Binds OrderListTaskParams to a response with OrderListModel and adds nothing else.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderListModel

class OrderListTask:BaseTaskNew<OrderListTaskParams,BaseResponse<OrderListModel>>(){

}
