/*
 * Pairs the business-summary params with a BaseResponse of GetBusinessSummaryModel and adds no
 * overrides.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.GetBusinessSummaryModel

class GetBusinessSummaryTask : BaseTaskNew<GetBusinessSummaryTaskParams, BaseResponse<GetBusinessSummaryModel>>()
