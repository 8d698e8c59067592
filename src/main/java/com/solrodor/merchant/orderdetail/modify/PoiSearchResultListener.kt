/*
 * Turns a place search response into the activity's result list. It drops places without
 * coordinates or with an excluded type code and keeps at most 30 of them. It also switches the
 * list between its empty and normal views.
 */
package com.solrodor.merchant.orderdetail.modify

import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.isSameSize
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.setVisible

class PoiSearchResultListener(private val activity: ModifySearchAddressActivity) : PoiSearch.OnPoiSearchListener {
    /**
     * Places whose typeCode is in this list are never shown.
     */
    private val excludedTypeCodes = listOf(
        "190101", "190102", "190103", "190104", "190105", "190106", "190107", "190301"
    )

    override fun onPoiSearched(result: PoiResult?, rcode: Int) {
        // A missing response leaves the adapter's previous data in place and only switches to the
        // empty view; rcode is not checked.
        if (result == null || result.pois == null) {
            activity.findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address)?.showEmptyView()
            return
        }

        // For example, 30 places with 3 lacking coordinates and 2 excluded leave 25 rows.
        val pois = result.pois.filter { it.latLonPoint != null }
            .filter { it.typeCode !in excludedTypeCodes }
            .take(30)
        val names = pois.map { it.title }

        // The view is visible only when isSameSize returns false for the titles.
        activity.findViewById<TextView>(R.id.sameAddressNameView).setVisible(!isSameSize(names))

        if (pois.isNotEmpty()) {
            activity.findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address)?.showNormalView()
        } else {
            activity.findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address)?.showEmptyView()
        }

        // Data is set even when empty, so the previous results are cleared.
        activity.adapter.setData(pois)
    }

    override fun onPoiItemSearched(poiItem: PoiItem, rcode: Int) {
    }
}
