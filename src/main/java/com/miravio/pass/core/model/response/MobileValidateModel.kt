package com.miravio.pass.core.model.response

/**
 * The auth_status field defaults to null when it is missing.
 */
data class MobileValidateModel(
    val auth_status: String? = null,
)
