/*
 * Types the city-based judgeopen request with an AddressOutRangeModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.AddressOutRangeModel

class AddrOutRangeTask: BaseTaskNew<AddrOutRangeCParams, BaseResponse<AddressOutRangeModel>>()
