/*
 * Request with no parameters for the complaint tag menu endpoint.
 */
package com.solrodor.merchant.network.netservice

class ComplaintSelectTaskParms : BaseRequestData() {
    override val path: String
        get() = "/basic/complaint/getmenu"
}
