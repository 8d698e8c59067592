package com.solrodor.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 图片加载，交给 Glide：`ImageLoader().with(context).load(imageView, url, option, listener)`。
 * url 可以是网络地址、本地文件路径或 content/file uri。
 */
class ImageLoader {
    private var context: Context? = null

    fun with(context: Context): ImageLoader {
        this.context = context
        return this
    }

    @JvmOverloads
    fun load(view: ImageView?, url: String?, option: DisplayOption? = null, listener: SimpleImageLoadListener? = null) {
        if (view == null) return
        val ctx = context ?: view.context
        var request = Glide.with(ctx).asBitmap().load(url)
        if (option != null) {
            if (option.placeholder != 0) request = request.placeholder(option.placeholder)
            if (option.error != 0) request = request.error(option.error)
            request = request.diskCacheStrategy(if (option.cacheOnDisk) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
        }
        request.listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                listener?.onLoadingFailed(url, view)
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                listener?.onLoadingComplete(url, view, resource)
                return false
            }
        }).into(view)
    }

    /** 预先下载到缓存 */
    fun preload(url: String?) {
        val ctx = context ?: return
        Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
    }
}
