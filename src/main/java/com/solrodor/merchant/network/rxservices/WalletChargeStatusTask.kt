/*
 * Binds WalletChargeStatusTaskParams requests to a BaseResponse carrying PayStatusModel through
 * BaseTaskNew's type parameters, adding no members of its own.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.PayStatusModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletChargeStatusTask : BaseTaskNew<WalletChargeStatusTaskParams, BaseResponse<PayStatusModel>>() {
}
