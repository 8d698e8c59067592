/*
 * A text button that counts down in whole seconds after startCountDown, then re-enables itself and
 * calls the finish listener. Each tick is a runnable reposted on the main-looper handler every
 * second. endTime holds the deadline on the elapsed-realtime clock, so resumeCountDown can work
 * out the seconds left after cancelCountDown has stopped the ticks. The enabled state is the AND
 * of a public flag set by callers and a private flag that stays false during the countdown.
 */
package com.evrario.pass.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView

import com.evrario.pass.ui.R

class CountDownButton : TextView {

    private var remainTime = 0
    private var endTime = 0L
    private var isStart: Boolean = false
    private var listener: (() -> Unit)? = null
    private var enablePublic = true
    private var enablePrivate = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun setPublicEnableFlag(enableFlag: Boolean) {
        enablePublic = enableFlag
        updateEnabled(enableFlag)
    }

    private fun setPrivateEnableFlag(enableFlag: Boolean) {
        enablePrivate = enableFlag
        updateEnabled(enableFlag)
    }

    fun updateEnabled(enableFlag: Boolean) {
        // Example: during a countdown enablePrivate is false, so setPublicEnableFlag(true) still
        // leaves the button disabled.
        isEnabled = enablePublic && enablePrivate && enableFlag
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun init() {
    }

    fun startCountDown(time: Int) {
        if (time > 0) {
            remainTime = time
            // Example: time 60 at clock 10_000 ms gives endTime 70_000, and the Int product is
            // widened to Long when it is added.
            endTime = SystemClock.elapsedRealtime() + remainTime * 1000
            setPrivateEnableFlag(false)
            isStart = true
            mainHandler.post(task)
        }
    }

    fun cancelCountDown() {
        // Removes every pending post on this handler, which stops the ticks but leaves remainTime,
        // endTime and the enabled flags untouched.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun resumeCountDown() {
        // If the deadline passed while ticks were stopped, finish at once. Otherwise recompute the
        // whole seconds left, truncated, and restart ticking.
        if (SystemClock.elapsedRealtime() > endTime) {
            setPrivateEnableFlag(true)
            text = context.getString(R.string.vcode)
            if (isStart && listener != null) {
                listener?.invoke()
            }
            isStart = false
        } else {
            remainTime = ((endTime - SystemClock.elapsedRealtime()) / 1000).toInt()
            mainHandler.post(task)
        }
    }

    private val task = object : Runnable {
        override fun run() {
            text = remainTime.toString() + context.getString(R.string.request_vcode_again)
            // Drops any other queued copy of this runnable, so only one tick chain survives when
            // start or resume posts while a tick is pending.
            mainHandler.removeCallbacks(this)
            if (remainTime > 0) {
                remainTime--
                mainHandler.postDelayed(this, 1000)
            } else {
                setPrivateEnableFlag(true)
                text = context.getString(R.string.vcode)
                // isStart makes the listener fire once per started countdown, and only when one
                // was set.
                if (isStart && listener != null) {
                    listener?.invoke()
                }
                isStart = false
            }
        }
    }


    fun setOnCountDownFinishListener(listener: () -> Unit) {
        this.listener = listener
    }
}
