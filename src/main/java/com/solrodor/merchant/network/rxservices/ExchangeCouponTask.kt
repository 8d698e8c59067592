/*
 * Pairs ExchangeCouponTaskParams with a BaseResponse of CouponListModel as the two type arguments
 * of BaseTaskNew.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class ExchangeCouponTask : BaseTaskNew<ExchangeCouponTaskParams, BaseResponse<CouponListModel>>()
