/*
 * Task for sharing an order, returning ShareOrderModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ShareOrderModel

/**
 * 分享订单
 */
class ShareOrderTask : BaseTaskNew<ShareOrderTaskParams, BaseResponse<ShareOrderModel>>() {

    /**
     * Returns true for every error code.
     */
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
