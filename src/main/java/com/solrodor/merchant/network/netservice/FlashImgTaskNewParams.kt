/*
 * Request data with no fields of its own, giving only the flash-screen path.
 */
package com.solrodor.merchant.network.netservice

class FlashImgTaskNewParams : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/common/flashscreen"
    }
}
