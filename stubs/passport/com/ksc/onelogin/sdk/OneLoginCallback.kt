/*
 * Stands in for the carrier one-tap sign-in SDK's (KSC OneLogin) result callback: success and the
 * JSON result (securityPhone, token).
 */
package com.ksc.onelogin.sdk

interface OneLoginCallback {
    fun onResult(success: Boolean, result: String?)
}
