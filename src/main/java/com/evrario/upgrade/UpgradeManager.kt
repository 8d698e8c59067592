package com.evrario.upgrade

/**
 * Runs an upgrade check when the server asks for one; the result is kept in
 * UpgradeHelper.latestUpgrade.
 */
object UpgradeManager {
    fun check() {
        UpgradeHelper.checkUpgrade(false) {}
    }
}
