package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**
 * 修改地址
 */
class AddressEditTask : BaseTaskNew<AddressEditTaskParams, BaseResponse<Boolean>>()
