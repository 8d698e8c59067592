/*
 * Pairs WalletDetailListKATaskParams with a BaseResponse of WalletDetailListModel via BaseTaskNew;
 * the SB and plain variants share this response type.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.WalletDetailListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletDetailListKATask: BaseTaskNew<WalletDetailListKATaskParams, BaseResponse<WalletDetailListModel>>() {
}
