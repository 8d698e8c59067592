package com.solrodor.merchant.publishorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.ProductTypeModel

/**
 * Cells of the product type grid: one name per type, in the order given.
 */
class ProductTypeAdapter(private val context: Context) : BaseAdapter() {

    private val items = mutableListOf<ProductTypeModel>()

    fun setData(list: List<ProductTypeModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_product_type_choose, parent, false)
        view.findViewById<TextView>(R.id.tv_product_type_name).text = items[position].product_name ?: ""
        return view
    }
}
