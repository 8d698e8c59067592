package com.evrario.lib.nxdesign.imguploader.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * One picture tile of the uploader: the view CameraRootView finds under the finger and drags.
 */
class ImageItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
