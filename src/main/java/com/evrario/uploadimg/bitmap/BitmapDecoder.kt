package com.evrario.uploadimg.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

/**
 * Decodes a picture file to a bitmap no larger than maxSide on its longer side (sampled down by
 * powers of two), so an upload stays small. Throws when the file is not a picture.
 */
class BitmapDecoder(private val tag: String, private val maxSide: Int = 1280) {

    fun decode(path: String, options: BitmapFactory.Options?): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide) {
            sample *= 2
        }
        val opts = options ?: BitmapFactory.Options()
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, opts)
            ?: throw IllegalArgumentException("not a picture: $path")
        Log.d(tag, "decoded $path ${bitmap.width}x${bitmap.height} (sample $sample)")
        return bitmap
    }
}
