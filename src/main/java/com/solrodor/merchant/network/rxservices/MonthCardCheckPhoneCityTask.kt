package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.MonthCardCheckModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**

 * 月卡service

 */

class MonthCardCheckPhoneCityTask : BaseTaskNew<MonthCardCheckPhoneCityTaskParams,
        BaseResponse<MonthCardCheckModel>>()
