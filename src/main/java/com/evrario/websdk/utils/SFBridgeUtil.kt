/*
 * Reads a text file from the app's assets into one string. A read or open failure is swallowed,
 * and the method returns whatever text was gathered before the error, which may be empty.
 */
package com.evrario.websdk.utils

import android.annotation.SuppressLint
import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object SFBridgeUtil {

    /**
     * 从assert中读取文本
     * @param fileName 文件名称
     * @return 读取的内容
     */
    @SuppressLint("WorldReadableFiles")
    fun readFromAssert(fileName: String, context: Context): String {
        val texts = StringBuilder()
        var `is`: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            `is` = context.getResources().getAssets().open(fileName)
            isr = InputStreamReader(`is`)
            br = BufferedReader(isr)
            var line = br.readLine()
            // readLine strips line breaks and append adds none, so a file with lines "a" and "b"
            // comes back as "ab".
            while (line != null) {
                texts.append(line)
                line = br.readLine()
            }
        } catch (e: Exception) {
            e.message
        } finally {
            try {
                isr?.close()
                `is`?.close()
                br?.close()
            } catch (e: Exception) {
                e.message
            }

        }
        return texts.toString()
    }

}
