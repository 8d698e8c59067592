package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.AddressListModel

/**
 *  获取用户常用地址列表 (寄取件)
 */
class AddressListTask: BaseTaskNew<AddressListTaskParams, BaseResponse<AddressListModel>>()
