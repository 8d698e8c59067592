/*
 * Task that loads province, city and area data, typed by ProvinceCityAreaTaskParams and a wrapped
 * ProvinceCityAreaModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.ProvinceCityAreaModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class ProvinceCityAreaTask: BaseTaskNew<ProvinceCityAreaTaskParams,BaseResponse<ProvinceCityAreaModel>>()
