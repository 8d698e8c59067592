/*
 * A button that disables itself while a seconds countdown runs, showing "重新获取(n)" each second and
 * restoring "获取验证码" when it reaches zero. Enablement combines two flags: the public one is set by
 * callers and the private one by the countdown, and setEnabled(true) happens only while both are
 * true. startCountDown records an end time on the elapsed-real-time clock and posts the tick
 * runnable. checkCountDown uses that end time to either resume ticking or finish at once. The
 * finish listener fires once, from whichever path reaches the end while counting is true.
 */
package com.solrodor.passui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButton extends Button {
    private boolean publicEnabled = true;
    private boolean privateEnabled = true;

    private int countDown;
    private long endTime = 0;
    private boolean counting = false;
    /**
     * Bound to the main looper, so the tick runnable always runs on the UI thread no matter which
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            setText("重新获取(" + countDown + ")");
            // Drops any pending copy of this runnable before rescheduling, so an extra post from
            // checkCountDown or startCountDown does not leave two chains ticking.
            handler.removeCallbacks(tickRunnable);
            // For startCountDown(3) the text goes 3, 2, 1, 0 a second apart. On the 0 tick the
            // else branch replaces it at once with "获取验证码", so "重新获取(0)" is never seen for long.
            if (countDown > 0) {
                countDown--;
                handler.postDelayed(tickRunnable, 1000);
            } else {
                setPrivateEnableFlag(true);
                setText("获取验证码");
                // The listener fires once for each countdown that was started, not on a plain check
                // with no prior start.
                if (counting) {
                    counting = false;
                    if (finishListener != null) finishListener.onCountDownFinish();
                }
            }
        }
    };

    public interface CountDownFinishListener {
        void onCountDownFinish();
    }

    public CountDownButton(Context context) {
        super(context);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPublicEnableFlag(boolean flag) {
        publicEnabled = flag;
        updateEnabled(flag);
    }

    private void setPrivateEnableFlag(boolean flag) {
        privateEnabled = flag;
        updateEnabled(flag);
    }

    /**
     * The argument only matters when both flags are true. Calling updateEnabled(false) directly
     * disables the button even then, while setPrivateEnableFlag(true) cannot enable it if the
     * public flag is false.
     */
    public void updateEnabled(boolean flag) {
        if (publicEnabled && privateEnabled) {
            if (flag) setEnabled(true);
            else setEnabled(false);
        } else setEnabled(false);
    }

    private CountDownFinishListener finishListener;

    public void startCountDown(int sec) {
        if (sec > 0) {
            countDown = sec;
            // For sec = 60 the end time is now + 60000 ms. Values of zero or below are ignored,
            // with no state change.
            endTime = SystemClock.elapsedRealtime() + countDown * 1000;
            setPrivateEnableFlag(false);
            counting = true;
            handler.post(tickRunnable);
        }
    }

    public void checkCountDown() {
        // With no countdown ever started, endTime is 0, so this branch resets the button and,
        // because counting is false, does not call the listener.
        if (SystemClock.elapsedRealtime() > endTime) {
            setPrivateEnableFlag(true);
            setText("获取验证码");
            if (counting) {
                counting = false;
                if (finishListener != null) finishListener.onCountDownFinish();
            }
        } else {
            // resume the countdown from the remaining time
            countDown = (int) ((endTime - SystemClock.elapsedRealtime()) / 1000);
            handler.post(tickRunnable);
        }
    }

    public void setOnCountDownFinishListener(CountDownFinishListener listener) {
        this.finishListener = listener;
    }

    private void initView() {
    }

}
