/*
 * Estimates server time by pairing a server timestamp with the elapsed-realtime clock at sync,
 * then adding the time elapsed since. Until a sync happens, reads fall back to device wall-clock
 * time.
 */
package com.evrario.lib_cashier_core.core

import android.os.SystemClock

/**
 * Description: 收银台使用的serverTime 帮助类
 */
class ServerTimeHelper private constructor() {

    companion object {
        val instance: ServerTimeHelper
            get() = ServerTimeHelper.SingletonHolder.INSTANCE

    }

    var serverIntervalTime: Long = 0
        private set

    private object SingletonHolder {
        val INSTANCE = ServerTimeHelper()
    }

    private var mServerTime: Long = 0
    private var mElapsedRealtime: Long = 0

    /**
     * Non-positive timestamps are ignored, so the last good sync is kept.
     */
    fun synchronizeServerTime(serverTime: Long) {
        if (serverTime > 0) {
            this.mServerTime = serverTime
            this.mElapsedRealtime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Example: a sync of 1,000,000 ms taken when elapsed time was 5,000 ms, read at 8,000 ms
     * elapsed, gives 1,003,000. Each read also updates serverIntervalTime.
     */
    fun getServerTime(): Long {
        if (mServerTime > 0L && mElapsedRealtime > 0L) {
            serverIntervalTime = SystemClock.elapsedRealtime() - mElapsedRealtime
            return mServerTime + serverIntervalTime
        }
        return System.currentTimeMillis()
    }

    fun getServerTimeInSeconds(): Long {
        if (mServerTime > 0L && mElapsedRealtime > 0L) {
            serverIntervalTime = SystemClock.elapsedRealtime() - mElapsedRealtime
            return (mServerTime + serverIntervalTime) / 1000
        }

        return System.currentTimeMillis() / 1000
    }
}
