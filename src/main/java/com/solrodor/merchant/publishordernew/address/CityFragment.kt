package com.solrodor.merchant.publishordernew.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.model.CityListModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.CityListTask
import com.evrario.network.NetworkClient

/**
 * City picker of the address search screens: the located (or chosen) city on top, the served
 * cities below (the backend's city list). A tap tells every callback the city name.
 */
class CityFragment : BaseFragment() {

    private val callbacks = mutableListOf<(String) -> Unit>()
    private val cities = mutableListOf<String>()
    private var cityName: String = ""

    fun addCityChangeCallback(callback: (String) -> Unit) {
        callbacks.add(callback)
    }

    /**
     * The city shown at the top: the located one, or "未获取到" when locating failed.
     */
    fun setCityName(city: String) {
        cityName = city
        view?.findViewById<TextView>(R.id.tv_city_current)?.text = city
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_city_choose, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = view.findViewById<TextView>(R.id.tv_city_current)
        current.text = cityName
        current.setOnClickListener {
            if (cityName.isNotEmpty() && cityName != "未获取到") notifyCity(cityName)
        }
        val list = view.findViewById<ListView>(R.id.lv_city_list)
        val adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, cities)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> notifyCity(cities[position]) }
        NetworkClient.with(this).request(CityListTask.Params(), CityListTask::class.java) {
            val status = it.resultStatus
            if (status is SealedResponseResultStatus.Success<*> && isAdded) {
                val model = status.guardResponse.result as? CityListModel
                cities.clear()
                model?.city_list?.mapNotNull { item -> item.city_name?.takeIf { name -> name.isNotEmpty() } }?.let { names -> cities.addAll(names) }
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun notifyCity(city: String) {
        cityName = city
        callbacks.forEach { it.invoke(city) }
    }
}
