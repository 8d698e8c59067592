/*
 * Marks one message, chosen by msgId, as read.
 */
package com.solrodor.merchant.network.netservice

/**
 * @desc  已读操作
 */

class MessageReadOperateTaskParams(  var msgId: String
) : BaseRequestData() {


    override val path: String get() = "/na/msgcenter/readoperate"

}
