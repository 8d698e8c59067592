package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**
 * 添加地址
 */
class AddressAddTask : BaseTaskNew<AddressAddTaskParams, BaseResponse<Boolean>>()
