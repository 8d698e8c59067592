package com.solrodor.merchant.common

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    /**
     * AES (ECB, PKCS5 padding) of [data] under [key] (16, 24 or 32 bytes), as Base64 bytes
     * without line breaks.
     */
    fun encryptAES2Base64(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP)
    }
}
