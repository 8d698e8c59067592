package com.solrodor.merchant.upgrade

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.VerifyNodeModel

/**
 * Audit nodes of an application: icon by status (1 passed, 2 refused, else in progress), node name
 * and start time; a thin line between nodes.
 */
class VerifyNodeAdapter : FlowAdapter<VerifyNodeModel>() {

    fun setNodes(list: List<VerifyNodeModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_verify_flow_node, parent, false)
        val node = getItem(position)
        view.findViewById<ImageView>(R.id.ivNodeStatus).setImageResource(
            when (node.status) {
                1 -> R.drawable.icon_step_audit_finish
                2 -> R.drawable.icon_audit_fail
                else -> R.drawable.icon_audit_in
            }
        )
        view.findViewById<TextView>(R.id.tvNodeName).text = node.verify_node_name ?: ""
        view.findViewById<TextView>(R.id.tvNodeTime).text = node.show_time ?: ""
        return view
    }

    override fun getDividerView(position: Int, convertView: View?, parent: ViewGroup): View {
        return convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_verify_flow_divider, parent, false)
    }
}
