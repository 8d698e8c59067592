package com.miravio.push.core.modle

import android.app.Notification

/**
 * describe: appId、appKey 需配置在 Manifest 的 meta-data 中: com.miravio.push.app_id、com.miravio.push.app_key
 */
data class PushConfigModel(

    /**  uid唯一id   **/
    val cuid: String,

    /**  推送地址   **/
    val pushUrl: String = "https://push-gateway.example",

    /**  是否是debug   **/
    val isDebug: Boolean = true,

    // 常驻通知样式
    val notification: Notification,

    // 通知栏样式通知id
    val notificationId: Int,

    // 是否增加第三方推送
    val isMixPush: Boolean = true

)
