package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NumListModel

/**
 * 获取免密支付已开通账号列表（个人）
 * */
class PayFreeNumListTask: BaseTaskNew<PayFreeNumListTaskXbData, BaseResponse<NumListModel>>() {

}
