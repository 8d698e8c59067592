/*
 * Subclasses the V5 file provider without changing its startup behaviour.
 */
package com.evrario.lib.v5chat

import com.v5kf.client.lib.V5FileProvider

class CsAutoInstaller : V5FileProvider() {
    override fun onCreate(): Boolean {
        return super.onCreate()
    }
}
