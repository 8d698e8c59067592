package com.solrodor.image.loader

import android.graphics.Bitmap
import android.view.View

/**
 * 图片加载结果的回调，按需覆写
 */
open class SimpleImageLoadListener {
    open fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
    }

    open fun onLoadingFailed(imageUri: String?, view: View?) {
    }
}
