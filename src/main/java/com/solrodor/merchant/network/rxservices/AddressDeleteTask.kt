package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**
 * 删除地址
 */
class AddressDeleteTask : BaseTaskNew<AddressDeleteTaskParams, BaseResponse<Boolean>>()
