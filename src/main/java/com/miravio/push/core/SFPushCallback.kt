package com.miravio.push.core

import com.miravio.push.core.managers.SFPushManager
import com.miravio.push.core.modle.SFMessage

/**
 * What the app wants to hear from the push SDK: tokens of the channels, messages, notification
 * clicks and arrivals.
 */
class SFPushCallback(
    val tokenCallback: ((SFPushManager.Platform, String) -> Unit)? = null,
    val messageCallback: ((SFMessage) -> Unit)? = null,
    val clickCallback: ((SFMessage) -> Unit)? = null,
    val arrivedCallback: ((SFMessage) -> Unit)? = null
)
