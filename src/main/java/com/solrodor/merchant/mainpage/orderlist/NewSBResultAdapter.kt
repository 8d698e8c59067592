package com.solrodor.merchant.mainpage.orderlist

import android.app.Activity

/**
 * Search results of a new small-B account and of the shops (rows in the candao card).
 */
class NewSBResultAdapter(activity: Activity) : OrderListAdapter(activity)
