/*
 * Pairs WalletDetailListSBTaskParams with a BaseResponse of WalletDetailListModel via BaseTaskNew;
 * only the request type differs from the KA variant.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.WalletDetailListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class WalletDetailListSBTask: BaseTaskNew<WalletDetailListSBTaskParams, BaseResponse<WalletDetailListModel>>() {
}
