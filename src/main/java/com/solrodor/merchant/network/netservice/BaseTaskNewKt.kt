/*
 * Shared request metadata: `baseParams` lists the common keys that `BaseTaskNew` hides from its
 * log, and `headerMap` builds the common headers. Header keys are lowercase `uss`/`stoken`, and
 * "platform" is set only here.
 */
@file:JvmName("BaseTaskNewKt")

package com.solrodor.merchant.network.netservice

import com.baidu.android.common.util.CommonParam
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.DeviceInfo
import com.evrario.upgrade.UpgradeHelper
import com.miravio.pass.ui.PassAccount

/**
 * "channel" is not listed, so it still appears in logged parameters.
 */
val baseParams = arrayOf(
    "os",
    "osv",
    "version",
    "model",
    "deviceName",
    "cuid",
    "USS",
    "STOKEN",
    "source-of-platform"
)

val headerMap: HashMap<String, String>
    get() = HashMap<String, String>().apply {
        this["os"] = "android"
        this["osv"] = DeviceInfo.sysVersion
        this["version"] = DeviceInfo.appVersionName
        this["model"] = DeviceInfo.deviceModel
        this["cuid"] = CommonParam.getCUID(SFMerchantApplication.instance)
        this["uss"] = PassAccount.instance.token
        this["stoken"] = PassAccount.instance.token
        this["platform"] = "crm"
        this["channel"] = UpgradeHelper.instance.channel
        this["source-of-platform"] = "app"
    }
