/*
 * Task type that pairs coupon-rain parameters with a CouponRainResultModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CouponRainResultModel

class CouponRainResultTask : BaseTaskNew<CouponRainResultTaskParams, BaseResponse<CouponRainResultModel>>()
