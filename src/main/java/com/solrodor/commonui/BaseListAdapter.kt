package com.solrodor.commonui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A ListView adapter over a list of items: each row is inflated once from getLayoutId and filled by
 * bindView with its item.
 */
abstract class BaseListAdapter<T>(protected val context: Context) : BaseAdapter() {

    private val items = ArrayList<T>()

    abstract fun getLayoutId(): Int

    abstract fun bindView(position: Int, convertView: View, parent: ViewGroup?, item: T?): View

    /** Replaces the items (null clears them) and redraws the list. */
    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        return bindView(position, view, parent, getItem(position))
    }
}
