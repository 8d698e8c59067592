/*
 * Binds OrderListUnpaidTaskParams to the same OrderListModel response that OrderListTask uses.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderListModel

class OrderListUnpaidTask:BaseTaskNew<OrderListUnpaidTaskParams,BaseResponse<OrderListModel>>(){

}
