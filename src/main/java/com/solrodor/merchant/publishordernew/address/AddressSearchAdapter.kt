package com.solrodor.merchant.publishordernew.address

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.solrodor.merchant.R

/**
 * Places found for the typed keyword; the keyword is marked in each title. A tap hands the place
 * to onItemClick.
 */
class AddressSearchAdapter(private val context: Context, private var keyword: String) :
    RecyclerView.Adapter<AddressSearchAdapter.Holder>() {

    private val data = mutableListOf<PoiItem>()

    var onItemClick: ((PoiItem) -> Unit)? = null

    fun setData(list: List<PoiItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_address_search, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val poi = data[position]
        val title = poi.title ?: ""
        val text = SpannableString(title)
        val start = if (keyword.isEmpty()) -1 else title.indexOf(keyword)
        if (start >= 0) {
            text.setSpan(ForegroundColorSpan(Color.parseColor("#FF6600")), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.title.text = text
        holder.snippet.text = poi.snippet ?: ""
        holder.itemView.setOnClickListener { onItemClick?.invoke(poi) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_search_item_title)
        val snippet: TextView = view.findViewById(R.id.tv_search_item_snippet)
    }
}
