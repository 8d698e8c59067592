/*
 * Lists the coupon and red-packet tabs with their display titles and numeric values.
 */
package com.solrodor.merchant.coupon

enum class CouponTab(private var title: String, private var value: Int)
{
	COUPONNORMAL("优惠券", 1), REDPACKAGE("红包", 2);

	fun getTitle() = title
}
