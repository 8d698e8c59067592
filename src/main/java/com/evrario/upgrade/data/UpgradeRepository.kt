package com.evrario.upgrade.data

import com.evrario.upgrade.network.model.UpgradeResponseModel

/**
 * The answer of the last upgrade check.
 */
object UpgradeRepository {
    private var responseModel: UpgradeResponseModel? = null

    fun getResponseModel(): UpgradeResponseModel? = responseModel

    fun setResponseModel(model: UpgradeResponseModel?) {
        responseModel = model
    }
}
