/*
 * Wraps a response whose data holds one Upgrade, null by default.
 */
package com.evrario.upgrade.network.model

class UpgradeResponseModel : BaseResponseModel() {
    var data: Upgrade? = null
}
