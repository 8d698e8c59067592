package com.solrodor.merchant.publishordernew.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.model.AddressListItemModel

/**
 * Places found for the receiver's keyword in the current city. A tap keeps the place as
 * selectedPoi and hands it to ReceiverAddressSugActivity.onAddressSelected.
 */
class PoiFragment : BaseFragment() {

    var selectedPoi: PoiItem? = null
        private set

    private var adapter: AddressSearchAdapter? = null
    private var listView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_poi_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchAdapter = AddressSearchAdapter(view.context, "")
        searchAdapter.onItemClick = { poi -> onPoiClicked(poi) }
        adapter = searchAdapter
        listView = view.findViewById<RecyclerView>(R.id.rv_poi_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            this.adapter = searchAdapter
        }
    }

    private fun onPoiClicked(poi: PoiItem) {
        selectedPoi = poi
        (activity as? ReceiverAddressSugActivity)?.onAddressSelected(true, poi.toAddressModel())
    }

    fun clear() {
        selectedPoi = null
        adapter?.setData(emptyList())
    }

    fun showPois() {
        listView?.visibility = View.VISIBLE
    }

    fun hidePois() {
        listView?.visibility = View.GONE
    }

    fun search(keyword: String, city: String) {
        adapter?.setKeyword(keyword)
        searchPois(keyword, city) { pois ->
            adapter?.setData(pois)
            showPois()
        }
    }

    private fun searchPois(keyword: String, city: String, action: (List<PoiItem>) -> Unit) {
        val context = context ?: return
        val query = PoiSearch.Query(keyword, "", city)
        query.cityLimit = city.isNotEmpty()
        query.pageSize = 30
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (!isAdded) return
                action(result?.pois?.filter { it.latLonPoint != null } ?: emptyList())
            }

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }
}

/**
 * The picked place as the address model the forms take.
 */
internal fun PoiItem.toAddressModel(): AddressListItemModel {
    val model = AddressListItemModel()
    model.address = title
    model.snippet = snippet
    model.latitude = latLonPoint.latitude
    model.longitude = latLonPoint.longitude
    model.city_name = cityName
    model.provinceName = provinceName
    model.districtName = adName
    return model
}
