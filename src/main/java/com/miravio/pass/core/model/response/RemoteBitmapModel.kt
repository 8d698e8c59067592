package com.miravio.pass.core.model.response

import android.graphics.Bitmap

/**
 * 远程图片
 *
 * @constructor
 *
 * @param bitmap 图片
 */
data class RemoteBitmapModel(var bitmap: Bitmap?, var errorMessage: String)
