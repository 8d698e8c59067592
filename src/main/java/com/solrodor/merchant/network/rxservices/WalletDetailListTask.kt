/*
 * Pairs WalletDetailListTaskParams with a BaseResponse of WalletDetailListModel via BaseTaskNew,
 * with no added members.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.WalletDetailListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletDetailListTask: BaseTaskNew<WalletDetailListTaskParams, BaseResponse<WalletDetailListModel>>() {

}
