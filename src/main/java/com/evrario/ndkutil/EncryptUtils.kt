package com.evrario.ndkutil

import java.security.MessageDigest

/**
 * Signing of the cashier's pay status reports (once a native library; written here in Kotlin).
 */
object EncryptUtils {

    /**
     * The key the signature is made with; the cashier server holds the same one.
     */
    private val signKey: String
        get() = System.getProperty("cashier.sign.key") ?: ""

    /**
     * Lower-case hex MD5 of "bill_id=<billId>&status=<status>&key=<key>", the fields in name order.
     */
    @JvmStatic
    fun nativeCashierSign(billId: String, status: String): String {
        val plain = "bill_id=$billId&status=$status&key=$signKey"
        val digest = MessageDigest.getInstance("MD5").digest(plain.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
    }
}
