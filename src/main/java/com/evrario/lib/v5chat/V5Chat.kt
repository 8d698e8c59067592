package com.evrario.lib.v5chat

import android.content.Context
import android.content.Intent

/**
 * Starts the customer-service chat SDK: CsSDKInitService runs V5ClientAgent.init with the site id
 * and app id ("v5.sdk.init").
 */
object V5Chat {

    fun init(context: Context, siteId: String, appId: String) {
        val intent = Intent(context, CsSDKInitService::class.java).apply {
            action = "v5.sdk.init"
            putExtra("v5_sdk_site_Id", siteId)
            putExtra("v5_sdk_app_id", appId)
        }
        context.startService(intent)
    }
}
