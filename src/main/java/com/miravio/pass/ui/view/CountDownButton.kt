/*
 * TextView that runs a verification-code countdown on a main-looper Handler. Each second it shows
 * the remaining seconds followed by a string resource. It disables itself while counting, then
 * restores the code text and calls the finish listener. Enabled state combines a public flag and
 * an internal flag, so both must be true. The absolute finishTime, based on elapsedRealtime, lets
 * checkCountDown resume the countdown correctly later.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView
import com.miravio.pass.ui.R

/**
 * 验证码倒数Button
 * 验证码有效期倒计时创建
 *
 */
class CountDownButton : TextView {

    // 剩余时间
    private var remainingSeconds: Int = 0
    // 结束时间
    private var finishTime: Long = 0
    // 是否正在倒计时，倒计时结束后自动调一次listener
    private var counting: Boolean = false
    // 倒计时结束回调
    private var onFinishListener: (() -> Unit)? = null

    // 开发者设置，表示可用且可响应点击
    private var publicEnabled = true
    // 自身修改，表示可用但不能响应点击
    private var privateEnabled = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
    }

    /**
     * 公开：开发者用的可用性flag
     */
    fun setPublicEnableFlag(enableFlag: Boolean) {
        this.publicEnabled = enableFlag
        this.updateEnabledState(enableFlag)
    }

    /**
     * 私有：View自己维护的可用性flag
     */
    private fun setPrivateEnableFlag(enableFlag: Boolean) {
        // When the countdown ends this passes true, so the final state then depends only on
        // publicEnabled.
        this.privateEnabled = enableFlag
        this.updateEnabledState(enableFlag)
    }

    /**
     * 两个flag都开启，才是真正的开启
     */
    fun updateEnabledState(enabled: Boolean) {
        // The enabled argument is applied only when both flags are on. For example, with
        // publicEnabled false the view stays disabled even after the countdown finishes.
        this.isEnabled = if (!publicEnabled || !privateEnabled)
            false
        else
            enabled
    }

    /**
     * 开始倒计时
     *
     * @param seconds 时间段（秒）
     */
    fun startCountDown(seconds: Int) {
        // Zero or negative seconds are ignored entirely, leaving the text and enabled state
        // untouched.
        if (seconds > 0) {
            this.remainingSeconds = seconds
            // For 60 seconds, finishTime becomes now plus 60000 ms on the elapsedRealtime clock,
            // which keeps counting through sleep.
            this.finishTime = SystemClock.elapsedRealtime() + this.remainingSeconds * 1000
            this.setPrivateEnableFlag(false)
            this.counting = true
            handler.post(tickRunnable)
        }
    }

    /**
     * 结束倒计时
     *
     * 注意：不会去调用onFinish回调
     */
    fun cancelCountDown() {
        // Removes every pending post on this handler, which stops the ticks. The text and the
        // disabled state stay as they were.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 按结束时间检查并恢复倒计时
     */
    fun checkCountDown() {
        // Once finishTime has passed, the view resets immediately without waiting for a tick.
        if (SystemClock.elapsedRealtime() > this.finishTime) {
            // 验证码实效
            setPrivateEnableFlag(true)
            text = context.getString(R.string.vcode)
            if (counting) {
                counting = false
                onFinishListener?.invoke()
            }
        } else {
            // Integer division truncates, so 12.7 seconds left resumes at 12.
            remainingSeconds = ((finishTime - SystemClock.elapsedRealtime()) / 1000).toInt()
            handler.post(tickRunnable)
        }
    }

    /**
     * 设置倒计时结束回调
     */
    fun setOnCountDownFinishListener(listener: () -> Unit) {
        this.onFinishListener = listener
    }

    /**
     * Bound to the main looper so every tick updates the text on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Shows the value before decrementing. A 3-second run displays 3, 2, 1, 0, and on 0
            // the text is replaced at once by the code text.
            text = remainingSeconds.toString() + context.getString(R.string.request_vcode_again)

            // Drops any pending copy of this runnable so only one tick chain runs, even if
            // checkCountDown or startCountDown posts while a tick is queued.
            handler.removeCallbacks(this)

            if (remainingSeconds > 0) {
                remainingSeconds--

                handler.postDelayed(this, 1000)
            } else {
                setPrivateEnableFlag(true)
                text = context.getString(R.string.vcode)
                // The listener fires once for each countdown that has been started.
                if (counting) {
                    counting = false
                    onFinishListener?.invoke()
                }
            }
        }
    }

}
