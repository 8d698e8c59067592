/*
 * Applies a custom AMap style by opening two asset files on the IO dispatcher and passing their
 * bytes to the map on the main thread. toByteArray drains a stream into memory.
 */
package com.solrodor.merchant.common

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions
import com.solrodor.merchant.SFMerchantApplication
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun AMap.enableCustomStyle() {
    GlobalScope.launch(Dispatchers.Main) {
        //从assets加载自定义地图样式文件
        val styleInput = withContext(Dispatchers.IO) {
            SFMerchantApplication.instance.assets.open("style5.data")
        }
        //从assets加载自定义地图样式扩展文件
        val styleExtraInput = withContext(Dispatchers.IO) {
            SFMerchantApplication.instance.assets.open("style_extra5.data")
        }
        this@enableCustomStyle.setCustomMapStyle(CustomMapStyleOptions().setEnable(true).setStyleData(styleInput.toByteArray()).setStyleExtraData(styleExtraInput.toByteArray()))
    }
}

fun InputStream.toByteArray(): ByteArray? {
    val baos = ByteArrayOutputStream()
    try {
        val buffer = ByteArray(1024)
        var len: Int
        // Each read asks for at most 100 bytes, so a 250-byte stream takes reads of 100, 100 and
        // 50 before -1 ends the loop.
        while (read(buffer, 0, 100).also { len = it } > 0) {
            baos.write(buffer, 0, len)
        }
        return baos.toByteArray()
    } catch (e: Exception) {
        // Any read error yields null. The finally block closes both the buffer and this stream
        // either way.
        return null
    } finally {
        baos.close()
        this.close()
    }
}
