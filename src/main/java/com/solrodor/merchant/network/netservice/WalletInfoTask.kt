/*
 * A task pairing WalletInfoData with a BaseResponse that wraps WalletInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.WalletInfoModel

class WalletInfoTask : BaseTaskNew<WalletInfoData, BaseResponse<WalletInfoModel>>()
