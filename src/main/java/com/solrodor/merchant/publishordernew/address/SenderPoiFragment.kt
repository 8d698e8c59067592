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
 * Places found for the sender's keyword. With no keyword the list is empty ("history" state).
 * A tap keeps the place and tells every select callback (true: picked from the search).
 */
class SenderPoiFragment : BaseFragment() {

    private val callbacks = mutableListOf<(Boolean, AddressListItemModel) -> Unit>()
    private var selectedPoiItem: PoiItem? = null
    private var keyword = ""
    private var city = ""
    private var adapter: AddressSearchAdapter? = null
    private var listView: RecyclerView? = null

    fun addPoiSelectCallback(callback: (Boolean, AddressListItemModel) -> Unit) {
        callbacks.add(callback)
    }

    fun getSelectedPoiItem(): PoiItem? = selectedPoiItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_poi_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchAdapter = AddressSearchAdapter(view.context, keyword)
        searchAdapter.onItemClick = { poi ->
            selectedPoiItem = poi
            val model = poi.toAddressModel()
            callbacks.forEach { it.invoke(true, model) }
        }
        adapter = searchAdapter
        listView = view.findViewById<RecyclerView>(R.id.rv_poi_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            this.adapter = searchAdapter
        }
    }

    /**
     * Searches the last keyword again.
     */
    fun refresh() {
        if (keyword.isNotEmpty()) search(keyword, city)
    }

    fun showHistory() {
        keyword = ""
        selectedPoiItem = null
        adapter?.setData(emptyList())
    }

    fun hideHistory() {
        listView?.visibility = View.VISIBLE
    }

    /**
     * Searches the last keyword in the city the screen now shows.
     */
    fun searchCity() {
        val currentCity = (activity as? SenderAddressSugActivity)?.getCityName() ?: city
        if (keyword.isNotEmpty()) search(keyword, currentCity)
    }

    fun search(keyword: String, city: String) {
        this.keyword = keyword
        this.city = city
        adapter?.setKeyword(keyword)
        val context = context ?: return
        val query = PoiSearch.Query(keyword, "", city)
        query.cityLimit = city.isNotEmpty()
        query.pageSize = 30
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (!isAdded) return
                adapter?.setData(result?.pois?.filter { it.latLonPoint != null } ?: emptyList())
            }

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }
}
