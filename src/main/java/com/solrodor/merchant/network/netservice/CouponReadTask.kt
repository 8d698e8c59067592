/*
 * Task type for marking coupons read; its response wraps a Boolean.
 */
package com.solrodor.merchant.network.netservice

class CouponReadTask : BaseTaskNew<CouponReadTaskParams, BaseResponse<Boolean>>()
