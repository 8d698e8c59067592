package com.evrario.lib.nxdesign.imguploader

import android.util.Log

/**
 * Debug log of the picture uploader's camera views.
 */
object DebugLog {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
