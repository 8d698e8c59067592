/*
 * Uploads a local image file as a multipart/form-data POST on an AsyncTask and reports back
 * through an UploadFileCallback. doInBackground takes the file path and the target URL. It writes
 * a text part for each common device and account parameter, then the file as a photoFile part, and
 * publishes percent progress per chunk. The first line of the server response becomes the result.
 * onPostExecute calls onFinish and then onSuccess with that result, or onFail when the background
 * work returned null.
 */
package com.solrodor.merchant.network.rxservices

import android.os.AsyncTask

import com.baidu.android.common.util.CommonParam
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.DeviceInfo
import com.evrario.upgrade.UpgradeHelper
import com.miravio.pass.ui.PassAccount

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

open class UploadOcrImgTask (private val callback: UploadFileCallback) : AsyncTask<String, Int, String>() {
    private val end = "\r\n"
    /**
     * Part separator for this request; it must match the boundary named in the Content-Type header
     * and is built from the creation time.
     */
    private val boundary = "===${System.currentTimeMillis()}==="
    private val twoHyphens = "--"

    override fun onPostExecute(result: String?) {
        callback.onFinish()
        result?.let {
            callback.onSuccess(it)
        } ?: callback.onFail(Exception("model is null"))
    }

    /**
     * Expects params[0] as the local file path and params[1] as the upload URL; any exception is
     * printed and ends in a null return, which onPostExecute turns into onFail.
     */
    override fun doInBackground(vararg params: String): String? {
        val path = params[0]
        val urlString = params[1]

        var connection: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        var fis: FileInputStream? = null
        try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.connectTimeout = 6000
            connection.setRequestProperty("Cookie", getCookie())
            connection.setRequestProperty("Content-Type", "multipart/form-data" +
                    ";boundary=$boundary")

            dos = DataOutputStream(connection.outputStream)
            // Text parts go first, then the file part header, so the file stays the last part
            // before the closing boundary.
            writeFormParamsBytes(dos)
            dos.writeBytes(twoHyphens + boundary + end)
            dos.writeBytes("Content-Disposition: form-data;name=\"photoFile\";filename=\"uploadimage.jpg\"$end")
            dos.writeBytes("Content-Type: image/jpg$end")
            dos.writeBytes(end)

            fis = FileInputStream(path)
            // Remaining byte count as a Float, so the progress ratio below uses float division.
            val total = fis.available().toFloat()
            val buffer = ByteArray(8192)
            var count = 0
            var sum = 0
            // count starts at 0, so the first pass writes nothing and publishes 0; with total
            // 20000, one 8192-byte chunk gives 8192/20000*100 = 40.96, published as 40.
            while (count != -1) {
                dos.write(buffer, 0, count)
                sum += count
                publishProgress((sum / total * 100).toInt())
                Thread.sleep(30)
                count = fis.read(buffer)
            }
            fis.close()

            dos.writeBytes(end)
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end)
            dos.flush()

            // Only the first line of the response body is read and returned.
            val iS = connection.inputStream
            val resultStream = InputStreamReader(iS, "utf-8")
            val responseStr = BufferedReader(resultStream).readLine()
            dos.close()
            iS.close()
            return responseStr
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { dos?.close() }
            connection?.disconnect()
        } finally {
            runCatching { fis?.close() }
        }
        return null
    }

    /**
     * Cancels with interruption only when passed true; a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so onFinish, onSuccess and onFail are not called.
     */
    fun cancelTask(isCancel: Boolean) {
        if (isCancel) {
            cancel(true)
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        callback.onProgress(values.firstOrNull() ?: 0)
    }

    private fun writeFormParamsBytes(ops: DataOutputStream) {
        val sb = StringBuilder()
        getCommonParams().forEach { entry ->
            sb.append(twoHyphens + boundary + end)
                    .append("Content-Disposition: form-data;" +
                            "name=\"${entry.key}\";$end")
                    .append("Content-Type: text/plain; charset=utf-8$end")
                    .append("Content-Transfer-Encoding:8bit$end")
                    .append(end)
                    .append(entry.value).append(end)
        }
        ops.writeBytes(sb.toString())
    }

    private fun getCookie() : String {
        return "STOKEN=${PassAccount.instance.token};USS=${PassAccount.instance.token}"
    }

    /**
     * Returns a copy of commonParam, whose getter builds a new map on each access, so the values
     * are read fresh for every upload.
     */
    private fun getCommonParams(): Map<String, String> {
        val sumparam = HashMap<String, String>()
        sumparam.putAll(commonParam)
        return sumparam
    }

    private val commonParam: Map<String, String>
        get() {
            val sumparam = HashMap<String, String>()

            sumparam["os"] = "android"
            sumparam["osv"] = DeviceInfo.sysVersion
            sumparam["version"] = DeviceInfo.appVersionName
            sumparam["model"] = DeviceInfo.deviceModel
            val cuid = CommonParam.getCUID(SFMerchantApplication.instance)
            sumparam["cuid"] = cuid
            sumparam["USS"] = PassAccount.instance.token
            sumparam["STOKEN"] = PassAccount.instance.token
            sumparam["channel"] = UpgradeHelper.instance.channel
            return sumparam
        }
}
