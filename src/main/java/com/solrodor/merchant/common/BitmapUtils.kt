/*
 * Rotates, crops, compresses and Base64-converts Android bitmaps. Most functions recycle the
 * bitmap they are given once a new one exists, so callers must switch to the returned bitmap and
 * stop using the argument. The two compress functions lower JPEG quality in steps of 10 until the
 * encoded size in KB fits, then decode those bytes back. compressBitmapToLimit instead shrinks the
 * dimensions until a PNG encoding fits.
 */
package com.solrodor.merchant.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

object BitmapUtils {
    fun rotateToDegrees(bitmap: Bitmap, degree: Float): Bitmap {
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.reset()
        matrix.setRotate(degree)
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        val returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

        // createBitmap can hand back the source itself, and the identity check keeps that case
        // from recycling the bitmap being returned.
        if (returnBm !== bitmap && !bitmap.isRecycled){
            bitmap.recycle()
        }

        return returnBm
    }


    fun cropBitmap(bitmap: Bitmap,cropRect: Rect):Bitmap?{
        return try {
            // The crop is centred horizontally and ignores cropRect.left: a width of 1080 and an
            // 800-wide rect give x = 140, starting at cropRect.top. A rect outside the bitmap
            // throws, which is caught, returning null and leaving the source unrecycled.
            val ret = Bitmap.createBitmap(bitmap, (bitmap.width - cropRect.width()) / 2, cropRect.top , cropRect.width(), cropRect.height()) as Bitmap
            if (ret !== bitmap && !bitmap.isRecycled){
                bitmap.recycle()
            }
            ret
        }catch (e:Exception){
            null
        }
    }


    /**
     * 压缩图片
     * 先压缩质量，再按一半尺寸解码
     *  */
    fun compress(bitmap:Bitmap,reqSize:Int): Bitmap? {
        var bitmapScaled = bitmap

        //压缩质量
        var baos = ByteArrayOutputStream()
        var options = 100
        bitmapScaled.compress(Bitmap.CompressFormat.JPEG, options, baos)
        options -= 10
        // Sizes are whole KB by integer division, so 1023 bytes count as 0. Qualities tried go
        // 100, 90 and so on down to 10, where the loop stops even if the data is still too large.
        while (baos.toByteArray().size / 1024 > reqSize) {
            baos.reset()
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, options, baos)
            if (options <= 10) break
            else options -= 10
        }
        var isBm = ByteArrayInputStream(baos.toByteArray())
        var newOpts = BitmapFactory.Options()
        //inJustDecodeBounds设置为true,这个变量是解析图片,但不返回一个Bitmap对象给你,但是返回图片的宽高和大小,
        newOpts.inJustDecodeBounds = false
        //因为图片尺寸过大会oom，所以在解析构建方法BitmapFactory的时候，调用inSampleSize缩放图片尺寸
        newOpts.inSampleSize = 2

        //新的解析器解析的图片的宽度和高度一般为原图的一半,这样可以防止构造bitmap的时候,生成oom
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565
        val bitmap = BitmapFactory.decodeStream(isBm, null, newOpts)
        baos.close()
        // The input is recycled even when no re-encoding was needed, so it must not be reused.
        if (!bitmapScaled.isRecycled) {
            bitmapScaled.recycle()
        }

        Log.e("compress"," width -> ${bitmap!!.width} height -> ${bitmap!!.height} options -> $options")
        return bitmap
    }

    fun compressAll(bitmap:Bitmap,reqSize:Int): Bitmap? {
        var bitmapScaled = bitmap


        //压缩质量
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmapScaled.compress(Bitmap.CompressFormat.JPEG, options, baos)
        options -= 10
        while (baos.toByteArray().size / 1024 > reqSize) {
            baos.reset()
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, options, baos)
            if (options <= 10) break
            else options -= 10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        val newOpts = BitmapFactory.Options()

        //使用RGB_565解码以减少内存占用
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565
        // Unlike compress, this decodes at full size; only the JPEG quality and RGB_565 reduce
        // memory.
        val bitmap = BitmapFactory.decodeStream(isBm, null, newOpts)
        baos.close()
        if (!bitmapScaled.isRecycled) {
            bitmapScaled.recycle()
        }
        return bitmap
    }

    fun bitmapToBase64(bitmap : Bitmap?):String? {
        var result:String? = null
        var baos: ByteArrayOutputStream? = null
        try {
            // A null bitmap yields null without any encoding.
            if (bitmap != null) {
                baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                baos!!.flush()
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still works after close.
                baos!!.close()
                val  bitmapBytes = baos!!.toByteArray()
                // Base64.DEFAULT wraps output lines, so the string contains newline characters.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            }
        } catch (e:IOException) {
            e.printStackTrace()
        }finally {
            try {
                baos?.flush()
                baos?.close()
            } catch (e:IOException) {
                e.printStackTrace()
            }
        }
        return result
    }


    fun base64ToBitmap(base64Data:String ):Bitmap {
        val bytes = Base64.decode(base64Data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun compressBitmapToLimit(bitmap:Bitmap, limitSize:Int):Bitmap{
        var dist = bitmap
        val baos = ByteArrayOutputStream()
        try {
            // PNG is lossless and ignores the quality value, so the size drops only through
            // scaling.
            dist.compress(Bitmap.CompressFormat.PNG, 60, baos)
        } catch (e:Exception) {
            e.printStackTrace()
            return dist
        }
        while ((baos.toByteArray().size / 1024) > limitSize) {
            // Each round scales both sides by 0.7, which about halves the pixel count: 1000x800
            // becomes 700x560, then 490x392.
            val scale = 0.7f
            val bitmapNew = try {
                val scaleWidth = Math.round(dist.width * scale)
                val scaleHeight = Math.round(dist.height * scale)
                Bitmap.createScaledBitmap(dist, scaleWidth, scaleHeight, true)
            } catch (e:Exception) {
                e.printStackTrace()
                return dist
            }
            try {
                if (!dist.isRecycled) {
                    dist.recycle()
                }
                dist = bitmapNew
                // 重置baos即清空baos
                baos.reset()
                dist.compress(Bitmap.CompressFormat.PNG, 100, baos)
            } catch (e:Exception) {
                e.printStackTrace()
                // The previous bitmap may already be recycled at this point, so the new one is
                // returned.
                return bitmapNew
            }
        }
        try {
            baos.flush()
            baos.close()
            val isBm = ByteArrayInputStream(baos.toByteArray())
            // The final bytes are decoded into a fresh bitmap, and if decoding yields null the
            // last scaled bitmap is returned. If no scaling round ran, the input is not recycled
            // and a decoded copy is returned.
            val newBitmap = BitmapFactory.decodeStream(isBm, null, null)
            isBm.close()
            return newBitmap ?: dist
        } catch (e:Exception) {
            e.printStackTrace()
            return dist
        }
    }

}
