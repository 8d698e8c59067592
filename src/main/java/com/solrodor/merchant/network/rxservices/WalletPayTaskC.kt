/*
 * Declares a wallet pay task on BaseTaskNew, pairing WalletPayTaskCData with a
 * BaseResponse<PayUrlModel> result.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletPayTaskC: BaseTaskNew<WalletPayTaskCData,BaseResponse<PayUrlModel>>()
