/*
 * A task typed on WalletOrderPayTaskParams that expects a BaseResponse of PayUrlModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PayUrlModel

class WalletOrderPayTask : BaseTaskNew<WalletOrderPayTaskParams, BaseResponse<PayUrlModel>>()
