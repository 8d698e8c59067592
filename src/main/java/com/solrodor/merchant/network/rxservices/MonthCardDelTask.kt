/*
 * Task that sends MonthCardDelTaskParams and expects a response wrapping a Boolean result.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class MonthCardDelTask: BaseTaskNew<MonthCardDelTaskParams, BaseResponse<Boolean>>()
