/*
 * Task that submits MonthCardCompleteTaskParams and expects a response wrapping a Boolean result.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class MonthCardCompleteTask: BaseTaskNew<MonthCardCompleteTaskParams, BaseResponse<Boolean>>()
