/*
 * A task typed on WalletChargeCashierTaskData that yields a BaseResponse of
 * WalletChargeCashierModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.WalletChargeCashierModel

class WalletChargeCashierTask :
    BaseTaskNew<WalletChargeCashierTaskData, BaseResponse<WalletChargeCashierModel>>()
