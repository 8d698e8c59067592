/*
 * Toggles a ConstraintLayout between open and closed on each tap. The click listener reads isOpen,
 * calls open() or close() to swap the arrow icon and update the flag, then invokes onOpenClick or
 * onCloseClick with this view. Calling open() or close() directly changes state without firing
 * either callback.
 */
package com.evrario.lib.nxdesign.imguploader.album

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.imguploader.R as R2

import kotlin.jvm.JvmOverloads

class AlbumSelector @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        themeDefInt: Int = 0
): ConstraintLayout(context, attributeSet, themeDefInt) {

    var onOpenClick: ((AlbumSelector) -> Unit)? = null
    var onCloseClick: ((AlbumSelector) -> Unit)? = null

    /**
     * Starts false, so the first tap opens the selector.
     */
    private var isOpen = false

    init {
        // Must run before open() or close(), since both look up btnOpenStatusIv in this inflated
        // layout.
        inflate(context, R2.layout.album_selector, this)
        this.setOnClickListener {
            if (isOpen) {
                this.close()
                onCloseClick?.invoke(this)
            } else {
                this.open()
                onOpenClick?.invoke(this)
            }
        }
    }

    fun open() {
        findViewById<ImageView>(R2.id.btnOpenStatusIv).setImageResource(R2.drawable.icon_arrow_down_white)
        isOpen = true
    }

    fun close() {
        findViewById<ImageView>(R2.id.btnOpenStatusIv).setImageResource(R2.drawable.icon_arrow_up_white)
        isOpen = false
    }
}
