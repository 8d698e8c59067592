package com.solrodor.merchant.network.netservice

/**
 * Takes no fields and is sent as a JSON body.
 */
class CancelBusinessBindTaskParams() : BaseJsonRequestData() {
    override fun getPath(): String = "/user/business/out"
}
