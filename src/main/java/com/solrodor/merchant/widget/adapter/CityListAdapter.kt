package com.solrodor.merchant.widget.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.model.CityItem
import com.solrodor.merchant.R

/**
 * The cities of the letter-indexed city list, one name a row, in the order given (sorted by
 * index letter); a tap hands the city to the item-click listener.
 */
class CityListAdapter(private val activity: Activity) : RecyclerView.Adapter<CityListAdapter.CityHolder>() {

    private val data = ArrayList<CityItem>()
    private var onItemClick: ((CityItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (CityItem) -> Unit) {
        onItemClick = listener
    }

    fun setData(list: List<CityItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The position of the first city filed under the letter, or -1 when none is.
     */
    fun getPositionForSection(section: Char): Int =
        data.indexOfFirst { it.sortKey.firstOrNull()?.uppercaseChar() == section.uppercaseChar() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityHolder =
        CityHolder(LayoutInflater.from(activity).inflate(R.layout.item_city_list, parent, false))

    override fun onBindViewHolder(holder: CityHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun getItemCount(): Int = data.size

    class CityHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_city_name)
    }
}
