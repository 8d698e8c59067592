package com.solrodor.merchant.invoice

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * One page of the invoice PDF viewer: loadPdf downloads the PDF at url into the app's cache as
 * fileName (once; a later call shows the kept file) off the main thread, then draws each of its
 * pages as an image, one below the other. While loading, and when loading fails, a line of text
 * says so.
 */
@SuppressLint("ViewConstructor")
class InvoicePDFView(context: Context, private val url: String, private val fileName: String) : FrameLayout(context) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val status = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#999999"))
    }
    private var loading = false
    private var loaded = false

    init {
        setBackgroundColor(Color.WHITE)
        addView(ScrollView(context).apply {
            addView(pages, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(status, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun loadPdf() {
        if (loading || loaded) return
        loading = true
        status.text = "发票加载中…"
        status.visibility = VISIBLE
        thread {
            try {
                val file = download()
                val bitmaps = render(file)
                mainHandler.post { show(bitmaps) }
            } catch (e: Exception) {
                mainHandler.post {
                    loading = false
                    status.text = "发票加载失败"
                }
            }
        }
    }

    private fun download(): File {
        val target = File(context.cacheDir, fileName)
        if (target.exists() && target.length() > 0) return target
        val part = File(target.path + ".part")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("download failed: HTTP ${connection.responseCode}")
            }
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
        if (!part.renameTo(target)) throw IOException("can't keep the pdf")
        return target
    }

    private fun render(file: File): List<Bitmap> {
        val width = resources.displayMetrics.widthPixels.coerceAtLeast(1)
        val bitmaps = mutableListOf<Bitmap>()
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                for (i in 0 until renderer.pageCount) {
                    renderer.openPage(i).use { page ->
                        val height = (width.toLong() * page.height / page.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        bitmaps.add(bitmap)
                    }
                }
            }
        }
        return bitmaps
    }

    private fun show(bitmaps: List<Bitmap>) {
        loading = false
        loaded = true
        pages.removeAllViews()
        bitmaps.forEach { bitmap ->
            pages.addView(ImageView(context).apply {
                adjustViewBounds = true
                setImageBitmap(bitmap)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        status.visibility = GONE
    }
}
