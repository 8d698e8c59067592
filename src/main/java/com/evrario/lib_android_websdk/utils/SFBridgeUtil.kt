/*
 * Reads a text asset into one string, line by line, and returns what it got, swallowing any
 * exception from opening, reading or closing.
 */
package com.evrario.lib_android_websdk.utils

import android.annotation.SuppressLint
import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object SFBridgeUtil {
    @SuppressLint("WorldReadableFiles")
    fun readFromAssert(fileName: String, context: Context): String {
        val builder = StringBuilder()
        var content: InputStream? = null

        var r: InputStreamReader? = null
        var b: BufferedReader? = null

        try {
            val resources = context.resources
            content = resources.assets.open(fileName)
            r = InputStreamReader(content!!)
            b = BufferedReader(r!!)
            var line = b!!.readLine()
            while (line != null) {
                // readLine drops the line terminator and none is added back, so lines "a" and "b"
                // come out as "ab".
                builder.append(line)
                line = b!!.readLine()
            }
        } catch (e: Exception) {
            // A missing asset fails at open before anything is appended, giving an empty string.
            e.message
        } finally {
            // Close failures are swallowed too and leave the returned text unchanged.
            try {
                if (r != null) {
                    r!!.close()
                }
                if (content != null) {
                    content!!.close()
                }
                if (b != null) {
                    b!!.close()
                }
            } catch (e: Exception) {
                e.message
            }

        }
        // on a read error the lines read so far are returned
        return builder.toString()
    }
}
