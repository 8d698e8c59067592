/*
 * Pairs InformShowData requests with a BaseResponse carrying CommonInformShowModel; all request
 * behaviour comes from BaseTaskNew.
 */
package com.solrodor.merchant.network.tasks.common

import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class InformShowTask : BaseTaskNew<InformShowData, BaseResponse<CommonInformShowModel>>()
