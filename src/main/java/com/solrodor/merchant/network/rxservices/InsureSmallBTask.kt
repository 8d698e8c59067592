/*
 * Binds InsureSmallBTaskParameters to a BaseResponse of InsureInfoModel, the same result type
 * InsurePayTask uses.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.InsureInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class InsureSmallBTask : BaseTaskNew<InsureSmallBTaskParameters, BaseResponse<InsureInfoModel>>()
