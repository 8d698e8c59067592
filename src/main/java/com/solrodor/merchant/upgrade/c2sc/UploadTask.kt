package com.solrodor.merchant.upgrade.c2sc

import android.os.AsyncTask
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Results of an [UploadTask], delivered on the main thread. onSuccess gets the response body.
 */
interface UploadCallback {
    fun onSuccess(result: String)
    fun onProgress(progress: Int)
    fun onError(e: Exception)
    fun onFinish() {}
    fun onCancel() {}
}

/**
 * Uploads one file as multipart/form-data (field "file") with a POST.
 * execute/executeOnExecutor arguments: the local file path, then the target URL.
 */
class UploadTask(private val callback: UploadCallback) : AsyncTask<String, Int, String?>() {

    private var error: Exception? = null

    override fun doInBackground(vararg params: String): String? {
        val file = File(params[0])
        val boundary = "----upload" + System.currentTimeMillis()
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(params[1]).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.useCaches = false
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.setFixedLengthStreamingMode(
                ("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: application/octet-stream\r\n\r\n").toByteArray().size +
                        file.length() + "\r\n--$boundary--\r\n".toByteArray().size
            )
            DataOutputStream(connection.outputStream).use { out ->
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
                val total = file.length().coerceAtLeast(1)
                var sent = 0L
                val buffer = ByteArray(8192)
                file.inputStream().use { input ->
                    while (true) {
                        if (isCancelled) return null
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        sent += read
                        publishProgress((sent * 100 / total).toInt())
                    }
                }
                out.write("\r\n--$boundary--\r\n".toByteArray())
                out.flush()
            }
            val code = connection.responseCode
            if (code !in 200..299) throw java.io.IOException("upload failed: HTTP $code")
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            error = e
            null
        } finally {
            connection?.disconnect()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        values.firstOrNull()?.let { callback.onProgress(it) }
    }

    override fun onPostExecute(result: String?) {
        if (result != null) callback.onSuccess(result) else callback.onError(error ?: Exception("upload failed"))
        callback.onFinish()
    }

    override fun onCancelled(result: String?) {
        callback.onCancel()
        callback.onFinish()
    }
}
