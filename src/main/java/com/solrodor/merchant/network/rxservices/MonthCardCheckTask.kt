/*
 * Declares the month card check task, typed by its params and by a wrapped MonthCardCheckModel
 * response.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.MonthCardCheckModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class MonthCardCheckTask: BaseTaskNew<MonthCardCheckTaskParams, BaseResponse<MonthCardCheckModel>>()
