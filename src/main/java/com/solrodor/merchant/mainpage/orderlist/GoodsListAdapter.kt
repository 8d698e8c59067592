package com.solrodor.merchant.mainpage.orderlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.GoodsDetail

/**
 * Goods of an order: name, count and price, one row each.
 */
class GoodsListAdapter(private val context: Context) : BaseAdapter() {

    private val goods = mutableListOf<GoodsDetail>()

    fun setData(list: List<GoodsDetail>?) {
        goods.clear()
        list?.let { goods.addAll(it) }
        notifyDataSetChanged()
    }

    fun resetData(list: List<GoodsDetail>?) {
        setData(list)
    }

    override fun getCount(): Int = goods.size

    override fun getItem(position: Int): Any = goods[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_goods_list, parent, false)
        val item = goods[position]
        view.findViewById<TextView>(R.id.tv_goods_name).text = item.product_name ?: ""
        view.findViewById<TextView>(R.id.tv_goods_num).text = "x${item.product_num ?: 0}"
        view.findViewById<TextView>(R.id.tv_goods_price).text = item.product_price?.takeIf { it.isNotEmpty() }?.let { "¥$it" } ?: ""
        return view
    }
}
