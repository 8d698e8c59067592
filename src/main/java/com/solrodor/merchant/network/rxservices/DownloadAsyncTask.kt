/*
 * Downloads a URL into a file on a background thread with OkHttp and reports progress, success or
 * failure to a DownloadListener. doInBackground streams the response body to disk and returns any
 * error as a value instead of throwing it. Whole percentages go through publishProgress to
 * onProgressUpdate. onPostExecute runs after the download and picks onSuccess or onFailure from
 * the returned error and the size of the file.
 */
package com.solrodor.merchant.network.rxservices

import android.os.AsyncTask

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadAsyncTask(private val mUrl: String, private val mFileToWrite: File, private val mParams: Map<String, String>,
                        private val mDownloadListener: DownloadListener) : AsyncTask<Void, Int, Exception>() {

    override fun onPreExecute() {
    }

    /**
     * Returns null on success. A non-200 status returns a new Exception, a missing body returns a
     * NullPointerException, and read or write errors are returned as they are.
     */
    override fun doInBackground(vararg params: Void): Exception? {
        // Each run builds its own client, with 15-second connect, read and write timeouts (15 *
        // 1000 ms).
        val client = OkHttpClient().newBuilder()
                .connectTimeout(15 * 1000.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000.toLong(), TimeUnit.MILLISECONDS)
                .build()

        val requestBuilder = Request.Builder().url(mUrl)

        val request = requestBuilder.build()
        try {
            val response = client.newCall(request).execute()
            val body = response.body()
            // Only status 200 passes; any other code, including another 2xx code, closes the
            // response before the file is opened.
            if (response.code() != 200) {
                response.close()
                return Exception("网络访问失败")
            } else {
                if (body != null) {
                    var fileOutputStream: FileOutputStream? = null
                    try {
                        // contentLength is -1 when the size is unknown, and then no progress is
                        // published; sizes above Int.MAX_VALUE also wrap on toInt.
                        val contentLength = body.contentLength().toInt()
                        var len: Int
                        val buf = ByteArray(1024 * 10) //缓存当前的数据
                        val inputStream = body.byteStream()
                        // Opens in overwrite mode, so a file left by an earlier run is replaced
                        // by the new data.
                        fileOutputStream = FileOutputStream(mFileToWrite, false)
                        var progress = 0 //更新的当前进度
                        len = inputStream.read(buf)
                        while (len != -1) {
                            fileOutputStream.write(buf, 0, len)
                            progress += len
                            // For example, 5120 of 20480 bytes gives 1.0 * 5120 / 20480 * 100 =
                            // 25.0, which is published as 25. The float math keeps the value from
                            // truncating to zero.
                            val progressPercentage = 1.0f * progress / contentLength * 100
                            if (contentLength > 0) publishProgress(progressPercentage.toInt())
                            len = inputStream.read(buf)
                        }
                        fileOutputStream.close()
                        inputStream.close()
                    } catch (e: Exception) {
                        return e
                    } finally {
                        // This also closes the stream when the catch returns early; on the normal
                        // path the stream is already closed.
                        fileOutputStream?.close()
                        body.close()
                    }

                } else {
                    return NullPointerException()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return e
        }

        return null
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // 更新进度
        val progress = values[0]!!
        mDownloadListener.onProgressUpdate(progress)
    }

    override fun onPostExecute(e: Exception?) {
        if (mDownloadListener != null) {

            // Success needs a non-empty file and no error; otherwise onFailure is called.
            if (mFileToWrite != null && mFileToWrite.exists() && mFileToWrite.length() > 0 && e == null) {
                mDownloadListener.onSuccess()
            } else {
                // When there is no error but the file is missing or empty, an IOException is
                // passed, so onFailure always receives an exception.
                mDownloadListener.onFailure(e ?: IOException("Downloaded file is empty"))
            }
        }
    }

    interface DownloadListener {
        fun onSuccess()
        fun onProgressUpdate(progress: Int)
        fun onFailure(e: Exception)
    }
}
