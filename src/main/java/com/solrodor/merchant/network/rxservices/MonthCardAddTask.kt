package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**

 * 月卡service

 */

class MonthCardAddTask : BaseTaskNew<MonthCardAddTaskParams, BaseResponse<Boolean>>()
