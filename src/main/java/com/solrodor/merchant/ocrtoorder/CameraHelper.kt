package com.solrodor.merchant.ocrtoorder

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The back camera shown in a SurfaceView in portrait: opened when the surface is created,
 * released when it goes. takePicture hands the shot (JPEG bytes, still in landscape) to the
 * PictureCallback and starts the preview again.
 */
@Suppress("DEPRECATION")
class CameraHelper(private val activity: Activity, private val surfaceView: SurfaceView) : SurfaceHolder.Callback {

    interface PictureCallback {
        fun onShutter()

        fun onRawPicture(bs: ByteArray?)

        fun onPictureTaken(bs: ByteArray?)
    }

    private var camera: Camera? = null
    private var pictureCallback: PictureCallback? = null

    init {
        surfaceView.holder.addCallback(this)
    }

    fun setPictureCallback(callback: PictureCallback) {
        pictureCallback = callback
    }

    fun takePicture() {
        val current = camera
        if (current == null) {
            // 没有相机时按拍照失败处理
            pictureCallback?.onPictureTaken(null)
            return
        }
        try {
            current.takePicture(
                { pictureCallback?.onShutter() },
                { data, _ -> pictureCallback?.onRawPicture(data) },
                { data, cam ->
                    pictureCallback?.onPictureTaken(data)
                    cam.startPreview()
                }
            )
        } catch (e: RuntimeException) {
            pictureCallback?.onPictureTaken(null)
        }
    }

    fun setFlashLight(on: Boolean) {
        val current = camera ?: return
        try {
            val parameters = current.parameters
            parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            current.parameters = parameters
        } catch (e: RuntimeException) {
            // 设备不支持闪光灯
        }
    }

    /**
     * Screen pixels per picture pixel across the width: the picture is turned upright, so its
     * width is the camera's picture height.
     */
    fun getPreviewScale(screenWidth: Int): Float {
        val size = try {
            camera?.parameters?.pictureSize
        } catch (e: RuntimeException) {
            null
        } ?: return 1.0f
        if (size.height <= 0) {
            return 1.0f
        }
        return screenWidth.toFloat() / size.height
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val opened = Camera.open() ?: return
            opened.setDisplayOrientation(90)
            opened.setPreviewDisplay(holder)
            opened.startPreview()
            camera = opened
        } catch (e: Exception) {
            release()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        release()
    }

    private fun release() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }
}
