package com.evrario.uploadimg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.image.loader.ImageLoader

/**
 * One picture slot of a PicController: empty (its empty view, or a "+"), a picture with a delete
 * mark, and while uploading a state text over the picture. A tap on an empty slot asks for a
 * picture, a tap on a picture previews it, and a tap on a picture whose upload failed sends it
 * again.
 */
class PicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * What the controller learns from the slot.
     */
    interface PicViewListener {
        fun onClick(pv: PicView)
        fun onDelete(pv: PicView)
        fun onPreview(pv: PicView)
        fun onCompress(pv: PicView)
    }

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val addView = TextView(context).apply {
        text = "+"
        textSize = 32f
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#999999"))
    }

    private val stateView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#80000000"))
        visibility = View.GONE
    }

    private val deleteView = TextView(context).apply {
        text = "×"
        textSize = 16f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#80000000"))
        visibility = View.GONE
    }

    private var emptyView: View? = null

    private var listener: PicViewListener? = null

    private var hasImage = false

    private var loading = false

    /** Bits set by the controller once an upload has its URL (bit 1). */
    private var loadedFlags = 0L

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(addView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(deleteView, LayoutParams(size, size, Gravity.TOP or Gravity.END))
        deleteView.setOnClickListener { listener?.onDelete(this) }
        setOnClickListener {
            when {
                !hasImage -> listener?.onClick(this)
                !loading && !isUploaded() && stateView.visibility == View.VISIBLE -> listener?.onCompress(this)
                else -> listener?.onPreview(this)
            }
        }
    }

    fun setListener(listener: PicViewListener?) {
        this.listener = listener
    }

    /**
     * The view shown while the slot has no picture, in place of the "+".
     */
    fun setEmptyView(view: View) {
        emptyView?.let { removeView(it) }
        emptyView = view
        addView(view, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateEmpty()
    }

    /** Small tiles: a smaller "+". */
    fun setCompactLayout() {
        addView.textSize = 24f
    }

    /** Collection-code tiles: the picture fits whole. */
    fun setCollectionLayout() {
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /** Wide tiles: the picture fits whole. */
    fun setWideLayout() {
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun setImg(url: String) {
        ImageLoader().with(context).load(imageView, url)
        hasImage = true
        updateEmpty()
    }

    fun setImg(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
        hasImage = true
        updateEmpty()
    }

    fun getImageDrawable(): Drawable? = if (hasImage) imageView.drawable else null

    /**
     * The picture is being prepared and sent.
     */
    fun showCompressing() {
        loading = true
        stateView.text = "上传中..."
        stateView.visibility = View.VISIBLE
    }

    fun setProgress(progress: Int) {
        loading = progress < 100
        stateView.text = "$progress%"
        stateView.visibility = View.VISIBLE
    }

    fun isLoading(): Boolean = loading

    fun isUploaded(): Boolean = loadedFlags and 1L != 0L

    /**
     * The upload ended with a URL: the state text goes.
     */
    fun setLoading(flag: Long) {
        loadedFlags = loadedFlags or flag
        loading = false
        stateView.visibility = View.GONE
    }

    /**
     * The upload failed or was undone: the picture stays, with a text to tap to send it again.
     */
    fun clearLoading(flag: Long) {
        loadedFlags = loadedFlags and flag.inv()
        loading = false
        if (hasImage) {
            stateView.text = "上传失败，点击重试"
            stateView.visibility = View.VISIBLE
        } else {
            stateView.visibility = View.GONE
        }
    }

    private fun updateEmpty() {
        val empty = !hasImage
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        addView.visibility = if (empty && emptyView == null) View.VISIBLE else View.GONE
        deleteView.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
