package com.evrario.websdk.utils

import android.util.Base64

/**
 * Base64 text of bytes and back; without flags the text has no line breaks.
 */
object Base64Utils {

    @JvmStatic
    @JvmOverloads
    fun encode(data: ByteArray, flags: Int = Base64.NO_WRAP): String = Base64.encodeToString(data, flags)

    @JvmStatic
    @JvmOverloads
    fun decode(text: String, flags: Int = Base64.DEFAULT): ByteArray = Base64.decode(text, flags)
}
