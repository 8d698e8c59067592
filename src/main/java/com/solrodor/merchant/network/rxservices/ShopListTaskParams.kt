/*
 * Request data for the supplier and shop list path, carrying one mutable md5 string.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class ShopListTaskParams(var md5: String): BaseRequestData() {
    override val path: String get() = "/crm/mobile/supplier/getsupplierandshoplist"
}
