/*
 * Pairs TipFeeAddKaData with a BaseResponse whose payload is typed Any.
 */
package com.solrodor.merchant.network.rxservices.order

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class TipFeeAddKaTask : BaseTaskNew<TipFeeAddKaData, BaseResponse<Any>>()
