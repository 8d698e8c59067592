package com.solrodor.merchant.poichoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment

/**
 * The place search of PoiChooseActionActivity: places named after the typed keyword in the chosen
 * city. Tapping one hands it to the activity, which re-posts the order there (REPOST) or returns
 * it to its caller.
 */
class PoiMapFragment : BaseFragment(), PoiSearch.OnPoiSearchListener {

    private var hostActivity: PoiChooseActionActivity? = null
    private var resultList: RecyclerView? = null
    private var emptyView: TextView? = null
    private var lastKeyword = ""
    private val results = mutableListOf<PoiItem>()

    private val resultAdapter by lazy {
        object : BaseRecyclerAdapter<PoiItem>(requireContext()) {
            override fun convert(holder: RecyclerViewHolder, data: PoiItem, viewType: Int, position: Int) {
                (holder.getView(R.id.tv_poi_title) as TextView).text = data.title
                (holder.getView(R.id.tv_poi_snippet) as TextView).text = data.snippet
                holder.itemView.setOnClickListener { onPoiClick(data) }
            }
        }.apply {
            viewTypeHelper = object : ViewTypeHelper {
                override fun getLayoutId(viewType: Int): Int = R.layout.item_poi_result
            }
        }
    }

    fun bindActivity(activity: PoiChooseActionActivity) {
        hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_poi_map, container, false)
        resultList = view.findViewById<RecyclerView>(R.id.rv_poi_result).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }
        emptyView = view.findViewById(R.id.tv_poi_empty)
        return view
    }

    // 清空关键字和结果
    fun resetSearch() {
        lastKeyword = ""
        clearSearchResults()
        emptyView?.visibility = View.GONE
    }

    fun showSearchList() {
        resultList?.visibility = View.VISIBLE
    }

    fun clearSearchResults() {
        results.clear()
        if (resultList != null) {
            resultAdapter.refreshData(results)
        }
    }

    fun search(keyword: String, city: String) {
        lastKeyword = keyword
        val query = PoiSearch.Query(keyword, "", city)
        query.cityLimit = true
        val poiSearch = PoiSearch(requireContext(), query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    fun onInputClick() {
        if (results.isNotEmpty()) {
            showSearchList()
        }
    }

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        // 只处理最后一次输入的结果
        if (result?.query?.queryString != lastKeyword || resultList == null) {
            return
        }
        results.clear()
        if (code == 1000) {
            results.addAll(result.pois ?: emptyList())
        }
        resultAdapter.refreshData(results)
        emptyView?.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
        showSearchList()
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {}

    private fun onPoiClick(poi: PoiItem) {
        val host = hostActivity ?: return
        host.setSelectedPoi(poi)
        host.hideKeyboard()
        if (PoiChooseActionActivity.actionType == PoiActionType.REPOST) {
            host.repostOrder(poi.title ?: "")
        } else {
            host.confirmPoi()
        }
    }
}
