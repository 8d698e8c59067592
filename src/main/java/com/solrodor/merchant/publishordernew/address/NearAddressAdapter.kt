package com.solrodor.merchant.publishordernew.address

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AddressListItemModel

/**
 * Places around the map centre, each with its distance from the centre; a tap hands the place
 * (as an AddressListItemModel) to the selected-listener.
 */
class NearAddressAdapter(private val context: Context, private var location: LatLng) :
    RecyclerView.Adapter<NearAddressAdapter.Holder>() {

    private val items = mutableListOf<PoiItem>()
    private var listener: ((Boolean, AddressListItemModel) -> Unit)? = null

    fun setOnAddressSelectedListener(listener: (Boolean, AddressListItemModel) -> Unit) {
        this.listener = listener
    }

    fun updateLocation(location: LatLng) {
        this.location = location
    }

    fun updateItems(list: List<PoiItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_address_search, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val poi = items[position]
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, poi.latLonPoint.latitude, poi.latLonPoint.longitude, distance)
        holder.title.text = poi.title ?: ""
        holder.snippet.text = "${distance[0].toInt()}m | ${poi.snippet ?: ""}"
        holder.itemView.setOnClickListener {
            val model = AddressListItemModel()
            model.address = poi.title
            model.snippet = poi.snippet
            model.latitude = poi.latLonPoint.latitude
            model.longitude = poi.latLonPoint.longitude
            model.city_name = poi.cityName
            model.provinceName = poi.provinceName
            model.districtName = poi.adName
            listener?.invoke(true, model)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_search_item_title)
        val snippet: TextView = view.findViewById(R.id.tv_search_item_snippet)
    }
}
