/*
 * Gathers device info for anti-spam checks. On API 21 and above it passes the battery charge
 * percentage to CheatInfoHelper, then returns the helper's map built for the CUID from
 * CommonParam.
 */
package com.solrodor.merchant.common

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.baidu.android.common.util.CommonParam
import com.solrodor.merchant.SFMerchantApplication
import com.evrario.antispam.CheatInfoHelper

fun cheatInfo(): HashMap<String, String> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val mBatteryManager = SFMerchantApplication.instance.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        //得到电池剩余电量
        CheatInfoHelper.setBatteryLevel((mBatteryManager!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)))
    }

    return  CheatInfoHelper.getCheatInfo(CommonParam.getCUID(SFMerchantApplication.instance))
}
