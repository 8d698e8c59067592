package com.solrodor.merchant.individual

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.DeveloperItemModel

/**
 * Developer apps to authorise: the first row is "不授权" (revoke), the others the apps; the
 * selected one is ticked. Tapping an unticked app asks to authorise it, tapping "不授权" while an
 * app is bound asks to revoke.
 */
class DeveloperListAdapter(private val activity: DeveloperListActivity) :
    RecyclerView.Adapter<DeveloperListAdapter.Holder>() {

    private var list: List<DeveloperItemModel> = emptyList()

    fun setData(data: List<DeveloperItemModel>) {
        list = data
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_developer_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = list[position]
        val selected = model.isSel == true
        holder.name.text = if (model.isFirstUnbind == true) "不授权" else model.name
        holder.check.setImageResource(if (selected) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        holder.itemView.setOnClickListener {
            if (selected) return@setOnClickListener
            if (model.isFirstUnbind == true) {
                activity.showActionDialog(DeveloperListActivity.ACTION_REVOKE)
            } else {
                activity.showActionDialog(DeveloperListActivity.ACTION_AUTHORIZE, model.app_id ?: "")
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvDeveloperName)
        val check: ImageView = view.findViewById(R.id.ivDeveloperCheck)
    }
}
