package com.miravio.tool.logstatistictool.config

/**
 * [cuid] identifies the device, [appId] the app; [userId] is read at each event, so it follows
 * log-in and log-out.
 */
class LogStatisticConfig(
    val cuid: String,
    val appId: String,
    val userId: () -> String,
    val mode: LogMode
)
