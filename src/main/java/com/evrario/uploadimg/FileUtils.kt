package com.evrario.uploadimg

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Files of picked and captured pictures: they live in the app's own external pictures folder
 * (the internal files folder when there is no external storage).
 */
object FileUtils {

    /**
     * The folder that holds the pictures; made when missing.
     */
    @JvmStatic
    fun getDir(context: Context): String {
        val dir = context.getExternalFilesDir("pics") ?: File(context.filesDir, "pics")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    @JvmStatic
    fun getFile(context: Context, filename: String): File = File(getDir(context), filename)

    /**
     * The folder of pictures taken for recognition; made when missing.
     */
    @JvmStatic
    fun getImageDir(context: Context): String {
        val dir = context.getExternalFilesDir("images") ?: File(context.filesDir, "images")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    @JvmStatic
    fun getImageFile(context: Context, filename: String): File = File(getImageDir(context), filename)

    /**
     * Writes the bitmap as a JPEG to dir/name; false when it could not be written.
     */
    @JvmStatic
    fun saveBitmap(dir: String, name: String, bitmap: Bitmap): Boolean {
        val folder = File(dir)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return try {
            FileOutputStream(File(folder, name)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The file path behind a content or file Uri; null when the provider has none.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") {
            return uri.path
        }
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (index >= 0) cursor.getString(index) else null
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
