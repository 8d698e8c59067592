package com.solrodor.image.loader

import androidx.annotation.DrawableRes

/**
 * 图片显示选项：加载中与加载失败时显示的资源(0 为不显示)、是否缓存到磁盘
 */
class DisplayOption private constructor(
    @DrawableRes val placeholder: Int,
    @DrawableRes val error: Int
) {
    var cacheOnDisk = true
        private set

    fun setCacheOnDisk(cacheOnDisk: Boolean): DisplayOption {
        this.cacheOnDisk = cacheOnDisk
        return this
    }

    companion object {
        @JvmStatic
        fun create(@DrawableRes placeholder: Int, @DrawableRes error: Int) = DisplayOption(placeholder, error)

        @JvmStatic
        fun defaultOptions() = DisplayOption(0, 0)
    }
}
