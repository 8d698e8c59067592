/*
 * DeveloperActivity posts this with a delay; it terminates the process with status -1.
 */
package com.evrario.tools.lib.lib_tool_hostmanager

import kotlin.system.exitProcess

// Ends the process so the new host configuration takes effect on the next launch.
internal object ExitRunnable : Runnable {

    override fun run() {
        exitProcess(-1)
    }
}
