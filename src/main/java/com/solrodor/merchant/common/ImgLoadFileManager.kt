/*
 * Shows an image cached under FileUtil.imgFileDir and refreshes that cache from a URL. downLoad
 * decodes any file already at the cached path into a drawable for the callback, deletes it, then
 * starts a DownloadAsyncTask that writes a fresh copy to the same path. The callback fires only
 * when an earlier download left a file behind, so each download serves the next call rather than
 * the current one.
 */
package com.solrodor.merchant.common

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.Log
import com.solrodor.image.loader.DisplayOption
import com.solrodor.merchant.R
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.DownloadAsyncTask
import java.io.File

object ImgLoadFileManager {

    private val displayOption = DisplayOption.create(R.color.trans_black,R.color.trans_black)

    /**
     * 校验图片是否存在
     */
    fun downLoad(context: Context, url: String, titleEnd :String, callBack: ((Drawable) -> Unit)?){
        // An empty URL returns without any callback.
        if (url.isEmpty()) return
        val downloadImg = FileUtil.imgFileDir
        Log.e("downloadImg", downloadImg)
        // 获取存储卡的目录
        val fileDir = File(downloadImg)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val file = File(downloadImg + titleEnd)

        if(file.exists()){
            getNinePatchDrawable(context,file,callBack)
            // Deleting after decoding leaves the path empty for the new download.
            file.delete()
        }

        DownloadAsyncTask(url, file, NetworkAPIs.getCommonParams(), object : DownloadAsyncTask.DownloadListener{
            override fun onSuccess() {
                Log.e("downloadImg", "success")
            }

            override fun onFailure(e: Exception) {
                Log.e("downloadImg", "failure")
            }

            override fun onProgressUpdate(progress: Int) {

            }
        }).execute()

    }

    private fun getNinePatchDrawable(context: Context, file: File, callBack: ((Drawable) -> Unit)?) {
        val bmp = BitmapFactory.decodeFile(file.absolutePath)
        val chunk = bmp?.ninePatchChunk
        // A compiled nine-patch chunk yields a stretchable NinePatchDrawable with zero padding;
        // otherwise, including when decoding fails and the chunk is null, a plain BitmapDrawable
        // is returned.
        if (NinePatch.isNinePatchChunk(chunk)) {
            val drawable = NinePatchDrawable(context.resources, bmp, chunk, Rect(), null)
            callBack?.invoke(drawable)
        }else{
            val drawable = BitmapDrawable(context.resources, bmp)
            callBack?.invoke(drawable)
        }
    }
}
