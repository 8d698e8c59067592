/*
 * A task for UnreadCountTaskParams that yields MessageCountModel; its dealErrorCode override
 * returns true for every code.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.MessageCountModel

/**
 * @description 消息相关未读
 */

class UnreadCountTask : BaseTaskNew<UnreadCountTaskParams, BaseResponse<MessageCountModel>>() {
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
