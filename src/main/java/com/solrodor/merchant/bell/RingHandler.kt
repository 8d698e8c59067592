package com.solrodor.merchant.bell

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Plays queued rings one after another: message 100 plays the next ring (the smallest priority
 * value first) and, when it ends, asks for the next one; with an empty queue the handler is idle.
 */
class RingHandler(private val context: Context) : Handler(Looper.getMainLooper()) {

    private val rings = ArrayList<Ring>()
    private var player: MediaPlayer? = null
    private var running = false

    fun isRunning(): Boolean = running

    fun addRings(list: List<Ring>) {
        rings.addAll(list)
    }

    override fun handleMessage(msg: Message) {
        if (msg.what != 100) return
        val next = rings.minByOrNull { it.priority }
        if (next == null) {
            running = false
            return
        }
        rings.remove(next)
        running = true
        player?.release()
        val mediaPlayer = MediaPlayer.create(context, next.ringId)
        player = mediaPlayer
        if (mediaPlayer == null) {
            sendEmptyMessage(100)
            return
        }
        mediaPlayer.setOnCompletionListener {
            it.release()
            if (player === it) player = null
            sendEmptyMessage(100)
        }
        mediaPlayer.start()
    }
}
