package com.miravio.pass.core.model.response

/**
 * Sealed, so a when over it covers only success and failure.
 */
sealed class NetStatus
