package com.evrario.lib.nxdesign.imguploader

import android.content.Context
import android.widget.ImageView
import com.solrodor.image.loader.ImageLoader

/**
 * 把图片上传控件的显示交给宿主页面：预览时用它加载每张图片
 */
class ImageUploaderViewAttacher private constructor(private val context: Context) {

    fun display(view: ImageView, uri: SealedUri) {
        ImageLoader().with(context).load(view, uri.url)
    }

    companion object {
        fun attach(context: Context): ImageUploaderViewAttacher = ImageUploaderViewAttacher(context)
    }
}
