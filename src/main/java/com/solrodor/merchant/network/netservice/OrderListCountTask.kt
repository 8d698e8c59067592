/*
 * Requests order counts per tab and overrides dealErrorCode so it returns true for every code.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderCountModel

class OrderListCountTask: BaseTaskNew<OrderListCountTaskParams, BaseResponse<OrderCountModel>>() {

    //不用统一拦截错误码
    override fun dealErrorCode(code: Int): Boolean = true

}
