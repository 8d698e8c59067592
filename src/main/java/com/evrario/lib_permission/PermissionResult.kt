package com.evrario.lib_permission

/**
 * The answer to a permission request: all granted, or at least one refused.
 */
sealed class PermissionResult {
    object PermissionGranted : PermissionResult()
    object PermissionDenied : PermissionResult()
}
