/*
 * Parameters for the CanDao authorization lookup; type is nullable and defaults to 1 when omitted.
 */
package com.solrodor.merchant.network.netservice

/**
 * <pre>
 *     @desc      :  获取餐道授权信息
 * </pre>
 */
data class CanDaoAuthorizeTaskParams (
    val type: Int? = 1    // 默认为1
) : BaseRequestData() {
    override val path: String get() = "/na/common/getcandaoauthorizeinfo"

}
