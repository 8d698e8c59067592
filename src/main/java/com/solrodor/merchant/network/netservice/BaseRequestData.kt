/*
 * Sends request data as form parameters, carrying the same device and account fields as the JSON
 * variant. It adds a fixed "source-of-platform" entry and the shared headers. In both maps the
 * parent's entries override keys they share.
 */
package com.solrodor.merchant.network.netservice

import com.baidu.android.common.util.CommonParam
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.network.NetworkAPIs
import com.evrario.network.params.SealedRequestParams
import com.evrario.upgrade.UpgradeHelper
import com.miravio.pass.ui.PassAccount

abstract class BaseRequestData : SealedRequestParams.AbsRequestParams() {
    val os: String = "android"
    val osv: String = DeviceInfo.sysVersion
    val version: String = DeviceInfo.appVersionName
    val model: String = DeviceInfo.deviceModel
    val deviceName: String = DeviceInfo.deviceName ?: ""
    /**
     * Private, so it is exposed only through `getCuid`.
     */
    private val cuid: String? = CommonParam.getCUID(SFMerchantApplication.instance)
    val USS = PassAccount.instance.token
    val STOKEN = PassAccount.instance.token
    val channel: String = UpgradeHelper.instance.channel

    override val formParams: Map<String, String>
        get() = HashMap<String, String>().apply {
            // Put first, so a "source-of-platform" entry from `super.formParams` replaces it.
            this["source-of-platform"] = "app"
            putAll(super.formParams)
        }

    override val headers: Map<String, String>
        get() = HashMap<String, String>().apply {
            putAll(headerMap)
            putAll(super.headers)
        }

    override val host: String
        get() = NetworkAPIs.BASE_HTTP_URL

    fun getCuid(): String? = cuid
}
