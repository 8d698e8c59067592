package com.solrodor.merchant.individual

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.DeveloperItemModel

/**
 * Developer apps found by a search: the keyword is marked in each name and the bound app is
 * ticked. Tapping the bound app asks to revoke it, tapping another asks to authorise it.
 */
class DevelopSearchAdapter(private val activity: DevelopSearchListActivity) :
    RecyclerView.Adapter<DevelopSearchAdapter.Holder>() {

    private var list: List<DeveloperItemModel> = emptyList()
    private var keyword: String = ""

    fun setData(data: List<DeveloperItemModel>) {
        list = data
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_developer_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = list[position]
        val selected = model.isSel == true
        val name = model.name ?: ""
        val marked = SpannableString(name)
        val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword)
        if (start >= 0) {
            marked.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.color_main_theme)),
                start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.name.text = marked
        holder.check.setImageResource(if (selected) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        holder.itemView.setOnClickListener {
            if (selected) {
                activity.showConfirmDialog(DevelopSearchListActivity.ACTION_UNAUTHORIZE)
            } else {
                activity.showConfirmDialog(DevelopSearchListActivity.ACTION_AUTHORIZE, model.app_id ?: "")
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvDeveloperName)
        val check: ImageView = view.findViewById(R.id.ivDeveloperCheck)
    }
}
