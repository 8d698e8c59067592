/*
 * Binds TipPayIDTaskKaData as the request to a BaseResponse whose payload is a TipPayInfoModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.TipPayInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class TipPayIDTaskKA : BaseTaskNew<TipPayIDTaskKaData, BaseResponse<TipPayInfoModel>>()
