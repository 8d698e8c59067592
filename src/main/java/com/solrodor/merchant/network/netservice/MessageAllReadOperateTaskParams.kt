/*
 * Requests the read-all operation and carries no fields beyond its path.
 */
package com.solrodor.merchant.network.netservice

/**
 * @desc 读全部操作
 */
class MessageAllReadOperateTaskParams : BaseRequestData() {


    override val path: String get() = "/na/msgcenter/readalloperate"

}
