package com.solrodor.image.loader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.solrodor.commonui.TestHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    @After
    fun finishHosts() = TestHostActivity.finishAll()


    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun loaderShowsALocalImageAndReportsIt() {
        val activity = TestHostActivity.start()
        val file = File(activity.cacheDir, "local.png")
        val source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.RED)
        file.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val imageView = ImageView(activity)
        activity.setContentView(imageView)

        var loaded: Bitmap? = null
        ImageLoader().with(activity).load(imageView, file.absolutePath, DisplayOption.create(0, 0),
            object : SimpleImageLoadListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    loaded = loadedImage
                }
            })
        waitFor { loaded != null }

        assertNotNull(loaded)
        assertEquals(Color.RED, loaded!!.getPixel(0, 0))
        val shown = imageView.drawable
        assertTrue(shown is BitmapDrawable)
        assertEquals(Color.RED, (shown as BitmapDrawable).bitmap.getPixel(1, 1))
    }

    @Test
    fun missingFileReportsFailure() {
        val activity = TestHostActivity.start()
        val imageView = ImageView(activity)
        activity.setContentView(imageView)
        var failedUri: String? = null
        val path = File(activity.cacheDir, "none.png").absolutePath
        ImageLoader().with(activity).load(imageView, path, null, object : SimpleImageLoadListener() {
            override fun onLoadingFailed(imageUri: String?, view: View?) {
                failedUri = imageUri
            }
        })
        waitFor { failedUri != null }
        assertEquals(path, failedUri)
    }
}
