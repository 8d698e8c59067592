package com.miravio.pass.core.model.response

/**
 * Carries the message used when a request fails.
 */
data class NetStatusFailed(val errorMessage: String) : NetStatus()
