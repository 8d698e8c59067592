/*
 * Pairs prepare-time params with a BaseResponse of GetPrepareTimeModel and adds no overrides.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.GetPrepareTimeModel

class GetPrepareTimeTask : BaseTaskNew<GetPrepareTimeParams, BaseResponse<GetPrepareTimeModel>>()
