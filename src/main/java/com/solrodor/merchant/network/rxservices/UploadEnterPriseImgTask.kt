/*
 * Parameterizes BaseTaskNew with UploadEnterPriseImgTaskParams as the request and a BaseResponse
 * carrying a String.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class UploadEnterPriseImgTask : BaseTaskNew<UploadEnterPriseImgTaskParams, BaseResponse<String>>()
