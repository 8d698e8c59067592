/*
 * Accepts any coupon-list data subclass and expects a BaseResponse of CouponListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CouponListModel

class GetCouponListTask: BaseTaskNew<GetCouponListData, BaseResponse<CouponListModel>>()
