/*
 * Pairs the upgrade info params with a response that wraps EnterPriseInfoModel, and adds no
 * members of its own.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.EnterPriseInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class EnterPriseInfoTask : BaseTaskNew<EnterPriseInfoTaskParams, BaseResponse<EnterPriseInfoModel>>()
