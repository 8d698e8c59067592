/*
 * Models one long-connection push message as five nullable string fields; fromJson parses JSON
 * into it and toString writes it back as JSON, both through one lazily created shared Gson.
 */
package com.miravio.push.core.modle

import androidx.annotation.Keep
import com.google.gson.Gson
import com.miravio.smart.util.GsonProvider
import java.io.Serializable

/**
 * 长连接消息体
 */
@Keep
class SFMessage : Serializable {
    @Keep
    var title: String? = null
    @Keep
    var content: String? = null
    @Keep
    var sound: String? = null
    @Keep
    var ext: String? = null
    @Keep
    var mid: String? = null

    override fun toString(): String = gson.toJson(this)

    companion object {

        private val gson: Gson by lazy { GsonProvider.createGson() }

        // Any exception from parsing is printed and turned into a null result rather than thrown.
        fun fromJson(jsonString: String?): SFMessage? =
            try {
                gson.fromJson(jsonString, SFMessage::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
    }

}
