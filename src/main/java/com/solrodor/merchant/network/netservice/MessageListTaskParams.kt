/*
 * Pages through messages, starting at page 1 with 20 entries per page, and msgType and status stay
 * empty unless callers set them.
 */
package com.solrodor.merchant.network.netservice

/**
 * @desc 消息列表接口
 */
class MessageListTaskParams(var pageNum: Int? = 1,
                            var pageSize: Int? = 20,
                            var msgType: String? = "",
                            val status:String? = ""
) : BaseRequestData() {


    override val path: String get() = "/na/msgcenter/msglist"
}
