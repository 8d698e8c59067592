/*
 * Scan task that reuses the base URL parsing unchanged.
 */
package com.evrario.lib_android_websdk.task

import com.evrario.lib_android_websdk.HybridFragment

class HybridScanTask: HybridBaseTask() {
    override fun init(url: String) {
        super.init(url)
    }
    override fun excuteTask(fragment: HybridFragment) {
    }

}
