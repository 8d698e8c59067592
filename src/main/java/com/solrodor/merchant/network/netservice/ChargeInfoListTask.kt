package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.WalletChargeInfoModel

//充值信息
class ChargeInfoListTask : BaseTaskNew<ChargeInfoListTaskData, BaseResponse<WalletChargeInfoModel>>()
