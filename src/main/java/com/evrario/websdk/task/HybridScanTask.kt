/*
 * Scan task built from a bridge URL, with action, callback and params parsed by the base class.
 */
package com.evrario.websdk.task

import com.evrario.websdk.HybridFragment

class HybridScanTask(requestUrl: String) : HybridBaseTask(requestUrl) {

    override fun executeTask(fragment: HybridFragment) {

    }

}
