/*
 * Runs on the thread that creates it, using that thread's Looper, and links camera preview frames
 * to a background DecodeThread. Construction starts the thread and requests the first frame.
 * Message 1 delivers a decode Result with an optional bitmap, message 2 asks for another frame,
 * and message 0 restarts the preview. quitSynchronously ends the cycle.
 */
package com.evrario.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.zxing.Result
import com.evrario.scan.decode.DecodeFormatManager
import com.evrario.scan.decode.DecodeThread

class ScannerHandler(private val engine: ScanEngine) : Handler() {

    /**
     * Throws during construction if the engine has no camera manager yet.
     */
    private val decodeThread: DecodeThread = DecodeThread(
        engine.getCameraManager()!!,
        this,
        DecodeFormatManager.parseDecodeFormats(engine.getConfig().decodeFormats)
    )

    private var state: State

    init {
        decodeThread.start()
        // Set to SUCCESS first because restartPreviewAndDecode does nothing in any other state.
        state = State.SUCCESS
        engine.startDecoding()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            0 -> {
                Log.e("DecodeHandler", "handle RESTART_PREVIEW")
                restartPreviewAndDecode()
            }
            1 -> {
                state = State.SUCCESS
                var barcode: Bitmap? = null
                var scaleFactor = 1.0f
                val bundle = message.data
                if (bundle != null) {
                    val compressedBitmap = bundle.getByteArray("barcode_bitmap")
                    if (compressedBitmap != null && compressedBitmap.isNotEmpty()) {
                        // A byte array that cannot be decoded makes !! throw; the copy produces a
                        // mutable ARGB_8888 bitmap.
                        barcode = BitmapFactory.decodeByteArray(
                            compressedBitmap,
                            0,
                            compressedBitmap.size,
                            null
                        )!!.copy(Bitmap.Config.ARGB_8888, true)
                    }
                    // If the bundle lacks this key, the value becomes 0f, not the 1.0f default.
                    scaleFactor = bundle.getFloat("barcode_scaled_factor")
                }
                engine.onDecodeResult(message.obj as Result, barcode, scaleFactor)
            }
            2 -> {
                state = State.PREVIEW
                engine.getCameraManager()?.requestPreviewFrame(
                    decodeThread.handler!!,
                    5
                )
            }
        }
    }

    fun quitSynchronously() {
        state = State.DONE
        engine.getCameraManager()?.stopPreview()
        // Posts message 6 to the decode thread's handler, then waits at most 500 ms for the thread
        // to end.
        Message.obtain(decodeThread.handler, 6).sendToTarget()
        try {
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Clears queued results and frame requests, so none of them can reach the engine or
        // restart the preview after shutdown.
        removeMessages(1)
        removeMessages(2)
    }

    private fun restartPreviewAndDecode() {
        // Restarting while in PREVIEW or DONE is a no-op, so a message 0 that arrives after
        // quitSynchronously is ignored.
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            engine.getCameraManager()?.requestPreviewFrame(
                decodeThread.handler!!,
                5
            )
            engine.getCallbacks().forEach {
                it.onPreviewRestart()
            }
            Log.e("DecodeHandler", "restartPreviewAndDecode success")
        }
    }

    private enum class State {
        PREVIEW,
        SUCCESS,
        DONE
    }
}
