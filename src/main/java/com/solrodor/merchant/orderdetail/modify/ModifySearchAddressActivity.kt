/*
 * Address-search page: it reads the starting text from its intent and requests the current
 * position for the search city. It then searches the places matching the input as it changes and
 * opens a confirm page for a tapped result. The helper classes share the activity's fields:
 * ModifySearchLocationListener fills city, SearchTextChangeHandler updates searchText, and
 * PoiSearchResultListener fills adapter with results. The page closes when a ModifyMsgModel with
 * poiSuccess arrives through MessageManager.
 */
package com.solrodor.merchant.orderdetail.modify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.publishordernew.address.AddressSearchAdapter
import org.greenrobot.eventbus.Subscribe

class ModifySearchAddressActivity : BaseActivity2() {
    /**
     * Set once by ModifySearchLocationListener while still empty; it is also the fallback city in
     * toAddressModel.
     */
    internal var city = ""
    /**
     * Replaced on every edit by SearchTextChangeHandler; SearchAction and SearchInputIdleHandler
     * read it at call time.
     */
    internal var searchText: String = ""
    /**
     * The lazy block captures searchText at first access, which is in initViews, after onCreate
     * has read the intent extra, so the adapter starts with the passed-in text.
     */
    internal val adapter by lazy { AddressSearchAdapter(this, searchText) }
    /**
     * Set true only by a location fix that carries a city.
     */
    internal var located = false


    companion object {
        fun start(context: Context, searchStr: String) {
            val intent = Intent(context, ModifySearchAddressActivity::class.java)
            // The key must match the one read in onCreate.
            intent.putExtra("search_data", searchStr)
            //解决context有可能是application的情况
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_search_address)
        // Paired with the unregister in onDestroy; registration lets onModifyCallback receive
        // ModifyMsgModel messages.
        MessageManager.registerObserver(this)
        // A missing extra becomes an empty search text.
        searchText = intent.getStringExtra("search_data") ?: ""
        initViews()
        initLocation()
        bindData()
    }

    override fun onDestroy() {
        MessageManager.unRegisterObserver(this)
        super.onDestroy()
    }

    /**
     * Places named like the keyword in the city; the results go to PoiSearchResultListener.
     */
    internal fun search(keyword: String, cityName: String) {
        // An empty keyword clears the list and sends no request.
        if (keyword.isEmpty()) {
            adapter.setData(emptyList())
            return
        }
        val query = PoiSearch.Query(keyword, "", cityName)
        // The listener also caps its list at 30, after filtering.
        query.pageSize = 30
        val poiSearch = PoiSearch(this, query)
        // Each call builds a new PoiSearch and listener; results land on the main thread adapter
        // through that listener.
        poiSearch.setOnPoiSearchListener(PoiSearchResultListener(this))
        poiSearch.searchPOIAsyn()
    }

    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        // Messages without poiSuccess are ignored and the page stays open.
        if (!data.poiSuccess) return
        else {
            finish()
        }
    }

    /**
     * The passed-in text goes into the input once the page is idle, and is searched.
     */
    fun bindData() {
        // The idle handler fills the input and opens the keyboard only after the queue has
        // drained.
        Looper.myQueue().addIdleHandler(SearchInputIdleHandler(this))
        // The search uses whatever city is set at this moment, which may still be empty.
        if (searchText.isNotEmpty()) {
            SearchAction(this).invoke()
        }
    }

    private fun initViews() {
        val input = findViewById<QuickDelEditView>(R.id.et_address_search_input)
        // Every text change creates a handler that stores the text and searches again.
        input.afterTextChanged { SearchTextChangeHandler(this).invoke(input.text) }
        findViewById<View>(R.id.tv_address_search_clear)?.setOnClickListener(ClearTextClickListener(this))
        findViewById<View>(R.id.iv_address_search_back)?.setOnClickListener { finish() }
        val addressItemClick = AddressItemClickHandler(this)
        // The adapter reports a PoiItem; it is converted here before the click handler opens the
        // confirm page.
        adapter.onItemClick = { poi -> addressItemClick.invoke(true, toAddressModel(poi)) }
        findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address).setAdapter(adapter)
    }

    /**
     * The city to search in comes from the current position.
     */
    private fun initLocation() {
        showLoading()
        // Every path of ModifySearchLocationListener calls hideLoading, so the dialog shown here
        // is always dismissed.
        LocationManager.requestLocation(ModifySearchLocationListener(this))
    }

    private fun toAddressModel(item: PoiItem): AddressListItemModel {
        return AddressListItemModel().apply {
            address = item.title
            snippet = item.snippet
            provinceName = item.provinceName
            // A result without a city name takes the located city, for example an empty cityName
            // gives the city from the last fix.
            city_name = item.cityName ?: city
            districtName = item.adName
            latitude = item.latLonPoint?.latitude
            longitude = item.latLonPoint?.longitude
        }
    }

}
