package com.solrodor.merchant.wallet.pay

import java.util.concurrent.atomic.AtomicLong

/**
 * Serial numbers for payment requests: the current time in milliseconds, raised when needed so
 * that every number is larger than the one before.
 */
class OrderNo {
    fun serialNo(): Long {
        while (true) {
            val last = lastSerial.get()
            val next = maxOf(System.currentTimeMillis(), last + 1)
            if (lastSerial.compareAndSet(last, next)) return next
        }
    }

    companion object {
        private val lastSerial = AtomicLong(0)
    }
}
