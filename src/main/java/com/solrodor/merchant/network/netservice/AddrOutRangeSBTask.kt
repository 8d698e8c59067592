/*
 * Types the individual judgeopen request with an AddressOutRangeModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.AddressOutRangeModel

class AddrOutRangeSBTask: BaseTaskNew<AddrOutRangeSBParams, BaseResponse<AddressOutRangeModel>>()
