/*
 * An Rx error handler that prints each throwable's stack trace.
 */
package com.evrario.lib_android_shadow

import io.reactivex.functions.Consumer

object ErrorPrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
