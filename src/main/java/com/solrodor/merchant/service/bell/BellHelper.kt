package com.solrodor.merchant.service.bell

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays a ring's sound once; a new ring stops the one still playing.
 */
class BellHelper(private val context: Context) {

    private var player: MediaPlayer? = null

    fun ringCustom(ring: Ring) {
        release()
        val mediaPlayer = MediaPlayer.create(context, ring.ringId) ?: return
        player = mediaPlayer
        mediaPlayer.setOnCompletionListener {
            it.release()
            if (player === it) player = null
        }
        mediaPlayer.start()
    }

    fun release() {
        player?.release()
        player = null
    }
}
