/*
 * Searches the activity's current searchText in its current city, both read when invoked.
 */
package com.solrodor.merchant.orderdetail.modify

class SearchAction(private val activity: ModifySearchAddressActivity) : () -> Unit {
    override fun invoke() {
        activity.search(activity.searchText, activity.city)
    }
}
