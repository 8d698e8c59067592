package com.solrodor.merchant.wxapi

import com.solrodor.merchant.SFMerchantApplication
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app's one WeChat API, registered with the app id on first use; shares, mini programs and
 * WeChat pay send their requests through it, and WXEntryActivity hands it WeChat's callbacks.
 */
object WxApiHolder {

    val api: IWXAPI? by lazy {
        WXAPIFactory.createWXAPI(SFMerchantApplication.instance, SFMerchantApplication.WX_APP_ID, true).also {
            it.registerApp(SFMerchantApplication.WX_APP_ID)
        }
    }
}
