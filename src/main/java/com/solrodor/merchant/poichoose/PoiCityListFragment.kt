package com.solrodor.merchant.poichoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.network.NetworkClient
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.CityOpenListTask

/**
 * The city list of PoiChooseActionActivity: the located city on top, then the opened cities.
 * Tapping a city selects it in the activity.
 */
class PoiCityListFragment : BaseFragment() {

    private var hostActivity: PoiChooseActionActivity? = null
    private var locationCityView: TextView? = null
    private var locationCity = ""
    private val cities = mutableListOf<String>()

    private val cityAdapter by lazy {
        object : BaseRecyclerAdapter<String>(requireContext()) {
            override fun convert(holder: RecyclerViewHolder, data: String, viewType: Int, position: Int) {
                (holder.getView(R.id.tv_poi_city) as TextView).text = data
                holder.itemView.setOnClickListener { hostActivity?.selectCity(data) }
            }
        }.apply {
            viewTypeHelper = object : ViewTypeHelper {
                override fun getLayoutId(viewType: Int): Int = R.layout.item_poi_city
            }
        }
    }

    fun bindActivity(activity: PoiChooseActionActivity) {
        hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_poi_city_list, container, false)
        locationCityView = view.findViewById(R.id.tv_poi_location_city)
        locationCityView?.text = locationCity
        locationCityView?.setOnClickListener {
            // 定位失败时没有可选的城市
            if (locationCity.isNotEmpty() && locationCity != "未获取到") {
                hostActivity?.selectCity(locationCity)
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_poi_city).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = cityAdapter
        }
        cityAdapter.refreshData(cities)
        return view
    }

    fun setLocationCity(city: String) {
        locationCity = city
        locationCityView?.text = city
    }

    fun refreshCities() {
        val activity = hostActivity ?: return
        NetworkClient.with(activity).request(CityOpenListTask.Params(), CityOpenListTask::class.java) {
            val status = it.resultStatus
            if (status is SealedResponseResultStatus.Success) {
                cities.clear()
                status.guardResponse.result?.city_list?.forEach { city ->
                    city.city_name?.takeIf { name -> name.isNotEmpty() }?.let { name -> cities.add(name) }
                }
                if (isAdded) {
                    cityAdapter.refreshData(cities)
                }
            }
        }
    }
}
