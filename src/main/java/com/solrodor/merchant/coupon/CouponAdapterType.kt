/*
 * Enumerates the display modes a coupon adapter can be built for.
 */
package com.solrodor.merchant.coupon

public enum class CouponAdapterType {

  LIST, //我的优惠券列表
  CHOOSE,//选择优惠券
  UNABLE, //不可预约优惠券
  SMARTHAS,//智能调度有券
  SMARTNO,//智能调度无券
  REDPACKAGE;//红包列表
}
