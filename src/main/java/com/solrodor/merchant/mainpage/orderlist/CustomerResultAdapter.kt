package com.solrodor.merchant.mainpage.orderlist

import android.app.Activity

/**
 * Search results of a customer account (OrderListItemCustomerModel rows).
 */
class CustomerResultAdapter(activity: Activity) : OrderListAdapter(activity)
