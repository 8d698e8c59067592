/*
 * Builds storage paths for images, upgrades, invoices and map style data, and copies files in the
 * background. Each directory getter appends a fixed relative path to either the external storage
 * root or the app's internal files directory, depending on isSdcardWriteable. Both copy methods
 * start an AsyncTask that streams the source into the destination in 4 KiB chunks and return right
 * away, with no callback when the copy ends.
 */
package com.solrodor.merchant.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileUtil {

    /**
     * Each path starts with a slash, so plain concatenation onto a root with no trailing slash
     * gives a proper separator, e.g. "/data/app/files" becomes
     * "/data/app/files/solrodor/merchant/img".
     */
    private const val FILE_PATH_IMG = "/solrodor/merchant/img"
    private const val FILE_PATH_UPGRADE = "/solrodor/merchant/upgrade"
    private const val FILE_PATH_INVOICE = "/solrodor/merchant/invoice"
    private const val BASE_FREE_STORAGE_SIZE = 10 * 1024 * 1024

    const val FILE_AMAP = "/solrodor/merchant/amap/"
    const val FILE_AMAP_DATA = "style5.data"
    const val FILE_AMAP_EXTRA_DATA = "style_extra5.data"

    val upgradeFileDir: String
        get() {
            return if (isSdcardWriteable) {
                DeviceInfo.externalFileDir + FILE_PATH_UPGRADE
            } else DeviceInfo.internalFilesDir + FILE_PATH_UPGRADE
        }

    val imgFileDir: String
        get() {
            return if (isSdcardWriteable) {
                DeviceInfo.externalFileDir + FILE_PATH_IMG
            } else DeviceInfo.internalFilesDir + FILE_PATH_IMG
        }

    val invoiceFileDir: String
        get() {
            return if (isSdcardWriteable) {
                DeviceInfo.externalFileDir + FILE_PATH_INVOICE
            } else DeviceInfo.internalFilesDir + FILE_PATH_INVOICE
        }


    /**
     * Always uses external storage, regardless of isSdcardWriteable; if the external root is empty
     * the result is just "/solrodor/merchant/amap/style5.data".
     */
    val aMapCustomFilePath: String
        get() = DeviceInfo.externalFileDir + FILE_AMAP + FILE_AMAP_DATA

    val isSdcardWriteable: Boolean
        get() = false

    fun copy(context: Context) {

    }

    @SuppressLint("StaticFieldLeak")
    fun copyAssetFilesToSDcard(application: Context, file: File, fileToCopy: String) {
        // The copy runs off the calling thread and this method returns before it finishes, so the
        // caller cannot tell from here when the file is ready or whether it was written.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    val inputStream = application.assets.open(fileToCopy)
                    // If the destination cannot be opened, for example because its parent
                    // directory does not exist, the asset stream is closed before the exception is
                    // rethrown to the outer catch.
                    val outputStream = try { FileOutputStream(file) } catch (e: Exception) { inputStream.close(); throw e }
                    val buffer = ByteArray(4 * 1024)
                    try {
                        // read returns -1 at end of stream; otherwise only the count of bytes it
                        // filled is written, so a short final chunk is copied exactly.
                        var fill = inputStream.read(buffer)
                        while (fill != -1) {
                            outputStream.write(buffer, 0, fill)
                            fill = inputStream.read(buffer)
                        }
                    } finally {
                        // Runs even after a failed read or write, flushing and closing the output
                        // before the input; an error here is caught and printed by the outer
                        // catch.
                        outputStream.flush()
                        outputStream.close()
                        inputStream.close()
                    }
                } catch (ioe: Exception) {
                    ioe.printStackTrace()
                }

                return null
            }
        }.execute()
    }

    @SuppressLint("StaticFieldLeak")
    fun copyF(context: Context, file: File, fileToCopy: File) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    val inputStream = FileInputStream(fileToCopy)
                    val outputStream = try { FileOutputStream(file) } catch (e: Exception) { inputStream.close(); throw e }
                    val buffer = ByteArray(4 * 1024)
                    try {
                        var fill = inputStream.read(buffer)
                        while (fill != -1) {
                            outputStream.write(buffer, 0, fill)
                            fill = inputStream.read(buffer)
                        }
                    } finally {
                        outputStream.flush()
                        outputStream.close()
                        inputStream.close()
                    }
                } catch (ioe: Exception) {
                    ioe.printStackTrace()
                    // Besides the stack trace, the failure is logged at info level under the
                    // "tinker" tag.
                    Log.i("tinker", ioe.toString())
                }

                return null
            }
        }.execute()
    }
}
