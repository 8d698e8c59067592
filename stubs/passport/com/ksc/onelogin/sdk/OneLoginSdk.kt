/*
 * Stands in for the carrier one-tap sign-in SDK (KSC OneLogin): it asks the carrier's network for
 * the masked number of the SIM and a login token. No carrier is reached here, so both calls answer
 * "not available" (success false) and the passport falls back to password login; the carrier and
 * its agreement have no name or page.
 */
package com.ksc.onelogin.sdk

object OneLoginSdk {

    @JvmStatic
    fun fetchSecurityPhone(callback: OneLoginCallback) {
        callback.onResult(false, null)
    }

    @JvmStatic
    fun startLogin(callback: OneLoginCallback) {
        callback.onResult(false, null)
    }

    @JvmStatic
    fun getCarrierName(): String = ""

    @JvmStatic
    fun getPrivacyName(): String = ""

    @JvmStatic
    fun getPrivacyUrl(): String = ""
}
