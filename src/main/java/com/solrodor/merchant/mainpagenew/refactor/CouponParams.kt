package com.solrodor.merchant.mainpagenew.refactor

import com.google.gson.Gson
import com.solrodor.merchant.model.CouponListItemModel

/**
 * The coupon as the order requests send it (gratuity_coupon_list): a JSON list holding it.
 */
fun CouponListItemModel.toCouponParams(): String = Gson().toJson(listOf(this))
