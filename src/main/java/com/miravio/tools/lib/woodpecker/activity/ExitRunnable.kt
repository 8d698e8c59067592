/*
 * Terminates the whole process with exit status -1 when run.
 */
package com.miravio.tools.lib.woodpecker.activity

import kotlin.system.exitProcess

internal object ExitRunnable : Runnable {
    override fun run() {
        exitProcess(-1)
    }
}
