/*
 * Request data holding an image URL, whose overridden path returns the user upgradelicense
 * endpoint.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

class UploadEnterPriseImgTaskParams(val imgUrl: String) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/user/upgradelicense"
}
