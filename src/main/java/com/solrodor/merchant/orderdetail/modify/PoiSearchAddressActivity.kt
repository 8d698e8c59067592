package com.solrodor.merchant.orderdetail.modify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.publishordernew.address.AddressSearchAdapter

/**
 * Keyword search of places in a city (extras searchStr, cityName; choiceType and isGetForMe are
 * passed along by the callers). A tap returns RESULT_OK with the place under "address" as an
 * AddressListItemModel.
 */
class PoiSearchAddressActivity : BaseActivity() {

    private var cityName = ""
    private lateinit var adapter: AddressSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_search_address)
        cityName = intent.getStringExtra("cityName") ?: ""
        val searchStr = intent.getStringExtra("searchStr") ?: ""
        adapter = AddressSearchAdapter(this, searchStr)
        adapter.onItemClick = { poi -> returnAddress(poi) }
        val list = findViewById<RecyclerView>(R.id.rv_poi_search_result)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<android.view.View>(R.id.tv_poi_search_cancel).setOnClickListener { finish() }
        val input = findViewById<EditText>(R.id.et_poi_search_input)
        input.setText(searchStr)
        input.setSelection(searchStr.length)
        input.afterTextChanged { search(it) }
        search(searchStr)
    }

    private fun search(keyword: String) {
        adapter.setKeyword(keyword)
        if (keyword.isBlank()) {
            adapter.setData(emptyList())
            return
        }
        val query = PoiSearch.Query(keyword, "", cityName)
        query.cityLimit = cityName.isNotEmpty()
        query.pageSize = 30
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (isFinishing) return
                adapter.setData(result?.pois?.filter { it.latLonPoint != null } ?: emptyList())
            }

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }

    private fun returnAddress(poi: PoiItem) {
        val model = AddressListItemModel()
        model.address = poi.title
        model.snippet = poi.snippet
        model.latitude = poi.latLonPoint.latitude
        model.longitude = poi.latLonPoint.longitude
        model.city_name = if (poi.cityName.isNullOrEmpty()) cityName else poi.cityName
        model.provinceName = poi.provinceName
        model.districtName = poi.adName
        setResult(Activity.RESULT_OK, Intent().putExtra("address", model))
        finish()
    }
}
