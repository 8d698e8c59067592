package com.miravio.push.core.modle

import androidx.annotation.Keep

/**
 * 消息回执
 */
@Keep
data class ReceiptMessageModel(
    @Keep val appid: String?,
    @Keep val cuid: String?,
    @Keep val mid: String?,
    @Keep val version: String?,
    @Keep val cmd: String = "websocketpush",
)
