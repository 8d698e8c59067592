package com.evrario.upgrade.network.download

import android.os.Handler
import android.os.Looper
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.util.UpgradeFileHelper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads an upgrade's full apk off the main thread into its file; progress (percent), success
 * and failure are told on the main thread.
 */
class FileDownloader(private val upgrade: Upgrade, private val listener: DownloadListener) {

    interface DownloadListener {
        fun onSuccess(file: File)
        fun onFail(exception: Exception)
        fun onProgress(percent: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute() {
        thread {
            try {
                val file = download()
                mainHandler.post { listener.onSuccess(file) }
            } catch (e: Exception) {
                mainHandler.post { listener.onFail(e) }
            }
        }
    }

    private fun download(): File {
        val target = UpgradeFileHelper.getApkFile(upgrade) ?: throw IOException("no place for the apk")
        val part = File(target.path + ".part")
        val connection = URL(upgrade.full_url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("download failed: HTTP ${connection.responseCode}")
            }
            val total = connection.contentLengthLong.takeIf { it > 0 } ?: (upgrade.full_size ?: 0L)
            var done = 0L
            connection.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            val percent = (done * 100 / total).toInt().coerceAtMost(100)
                            mainHandler.post { listener.onProgress(percent) }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        if (target.exists()) target.delete()
        if (!part.renameTo(target)) throw IOException("can't keep the apk")
        return target
    }
}
