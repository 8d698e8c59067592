package com.solrodor.merchant.publishordernew.address

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem

/**
 * Joins the map part of the search screen to the places around the current point: moveTo keeps
 * the point the map shows, showPois lists the nearby places (shown in the given adapter, whose
 * tap picks one).
 */
class PoiMapAdapter(private val listAdapter: AddressSearchAdapter) {

    var center: LatLng? = null
        private set

    fun moveTo(latLng: LatLng) {
        center = latLng
    }

    fun showPois(pois: List<PoiItem>) {
        listAdapter.setData(pois)
    }
}
