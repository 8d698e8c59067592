package com.solrodor.merchant.publishorder.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PublishOrderPriceInfoModel
import com.solrodor.merchant.model.PublishPriceItemModel

/**
 * Rows of an order's charges: first the items with a discount, then the others. Title, subtitle
 * and price are drawn in [textColorRes]; a price with font_color 2 (a discount) in the theme
 * colour.
 */
class PriceDetailAdapter(private val context: Context, @ColorRes private val textColorRes: Int) : BaseAdapter() {

    private val items = mutableListOf<PublishPriceItemModel>()

    fun setData(priceInfo: PublishOrderPriceInfoModel?) {
        items.clear()
        priceInfo?.has_discount?.let { items.addAll(it) }
        priceInfo?.no_discount?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_publish_price_info, parent, false)
        val item = items[position]
        val textColor = ContextCompat.getColor(context, textColorRes)
        val title = view.findViewById<TextView>(R.id.tv_price_item_title)
        title.text = item.title ?: ""
        title.setTextColor(textColor)
        val subtitle = view.findViewById<TextView>(R.id.tv_price_item_subtitle)
        subtitle.text = item.subtitle ?: ""
        subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val price = view.findViewById<TextView>(R.id.tv_price_item_price)
        price.text = item.price ?: ""
        price.setTextColor(if (item.font_color == 2) Color.parseColor("#FF6600") else textColor)
        return view
    }
}
