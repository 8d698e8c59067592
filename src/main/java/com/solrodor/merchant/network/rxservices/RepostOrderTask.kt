/*
 * Binds RepostOrderTaskParams as the request to a BaseResponse with a String payload.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class RepostOrderTask : BaseTaskNew<RepostOrderTaskParams, BaseResponse<String>>()
