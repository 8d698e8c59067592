package com.miravio.pass.ui.image.loader

import android.content.Context
import android.widget.ImageView

object ImageLoader {

    fun load(context: Context, res: Int, imageView: ImageView?) {
        imageView?.setImageDrawable(context.getDrawable(res))
    }
}
