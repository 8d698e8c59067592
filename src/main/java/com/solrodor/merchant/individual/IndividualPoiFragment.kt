package com.solrodor.merchant.individual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.model.AddressListItemModel

/**
 * POI search results for the shop address picker: search(query, city) looks the keyword up in the
 * city, reload() repeats the last search; picking a row reports it as an address (the flag tells
 * whether it was found by the search, always true here).
 */
class IndividualPoiFragment : BaseFragment(), PoiSearch.OnPoiSearchListener {

    private var onPoiSelected: ((Boolean, AddressListItemModel) -> Unit)? = null
    private val pois = ArrayList<PoiItem>()
    private var lastQuery: String = ""
    private var lastCity: String = ""
    private val adapter = PoiAdapter()

    fun setOnPoiSelectedListener(listener: (Boolean, AddressListItemModel) -> Unit) {
        onPoiSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            onPoiSelected?.invoke(true, toAddress(pois[position]))
        }
        return list
    }

    fun search(query: String, city: String) {
        lastQuery = query
        lastCity = city
        if (query.isEmpty()) {
            pois.clear()
            adapter.notifyDataSetChanged()
            return
        }
        val context = context ?: return
        val poiQuery = PoiSearch.Query(query, "", city)
        poiQuery.cityLimit = true
        try {
            PoiSearch(context, poiQuery).apply {
                setOnPoiSearchListener(this@IndividualPoiFragment)
                searchPOIAsyn()
            }
        } catch (e: AMapException) {
            pois.clear()
            adapter.notifyDataSetChanged()
        }
    }

    fun reload() = search(lastQuery, lastCity)

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // A result for an older query than the current one is dropped.
        if (result?.query?.queryString != lastQuery) return
        pois.clear()
        if (rCode == AMapException.CODE_AMAP_SUCCESS) pois.addAll(result.pois)
        adapter.notifyDataSetChanged()
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}

    private fun toAddress(poi: PoiItem): AddressListItemModel {
        val address = AddressListItemModel()
        address.address = poi.title
        address.snippet = poi.snippet
        address.latitude = poi.latLonPoint?.latitude
        address.longitude = poi.latLonPoint?.longitude
        address.provinceName = poi.provinceName
        address.city_name = poi.cityName ?: lastCity
        address.districtName = poi.adName
        address.address_province_name = poi.provinceName
        address.address_city_name = poi.cityName ?: lastCity
        address.address_district_name = poi.adName
        return address
    }

    private inner class PoiAdapter : BaseAdapter() {
        override fun getCount(): Int = pois.size
        override fun getItem(position: Int): Any = pois[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
            view.findViewById<TextView>(android.R.id.text1).text = pois[position].title
            view.findViewById<TextView>(android.R.id.text2).text = pois[position].snippet
            return view
        }
    }
}
