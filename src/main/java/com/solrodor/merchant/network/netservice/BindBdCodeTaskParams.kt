/*
 * Request parameters carrying only a token, aimed at the /na/common/bindbd path for
 * BindBdCodeTask.
 */
package com.solrodor.merchant.network.netservice

/**
 * <pre>
 *     @desc      :  绑定推广码(请求参数)
 * </pre>
 */
class BindBdCodeTaskParams (var token:  String) : BaseRequestData() {
    override val path: String get() {
        return "/na/common/bindbd"
    }


}
