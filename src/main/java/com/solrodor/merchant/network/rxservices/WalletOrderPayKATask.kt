/*
 * Binds WalletOrderPayKaTaskData requests to a BaseResponse carrying PayUrlModel through
 * BaseTaskNew's type parameters.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletOrderPayKATask : BaseTaskNew<WalletOrderPayKaTaskData, BaseResponse<PayUrlModel>>()
