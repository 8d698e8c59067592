package com.solrodor.merchant.complaint.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.ComplaintMenuModel

/**
 * Complaint categories and their sub-categories. Choosing a sub-category (or a category without
 * any) reports its category id and view type.
 */
class ComplaintSelectAdapter(
        private val activity: Activity,
        groups: List<ComplaintMenuModel.ComplaintMenuDetailModel>,
        private val children: List<List<ComplaintMenuModel.ComplaintChildrenModel>>
) : BaseExpandableListAdapter() {

    private var groups: List<ComplaintMenuModel.ComplaintMenuDetailModel> = groups

    private var selectedCategoryId = ""

    private var onItemSelected: ((categoryId: String, viewType: String) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (categoryId: String, viewType: String) -> Unit) {
        onItemSelected = listener
    }

    fun setGroups(list: List<ComplaintMenuModel.ComplaintMenuDetailModel>) {
        groups = list
        notifyDataSetChanged()
    }

    private fun childrenOf(groupPosition: Int): List<ComplaintMenuModel.ComplaintChildrenModel> =
            groups[groupPosition].children?.filterNotNull() ?: children.getOrNull(groupPosition) ?: emptyList()

    override fun getGroupCount(): Int = groups.size

    override fun getChildrenCount(groupPosition: Int): Int = childrenOf(groupPosition).size

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = childrenOf(groupPosition)[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_complaint_select_group, parent, false)
        val group = groups[groupPosition]
        val name = view.findViewById<TextView>(R.id.tv_complaint_group_name)
        name.text = group.name ?: ""
        name.isSelected = group.category_id == selectedCategoryId
        if (childrenOf(groupPosition).isEmpty()) {
            view.setOnClickListener { select(group.category_id ?: "", "0") }
        } else {
            // groups with sub-categories open and fold as the list does
            view.setOnClickListener(null)
            view.isClickable = false
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_complaint_select_child, parent, false)
        val child = childrenOf(groupPosition)[childPosition]
        val name = view.findViewById<TextView>(R.id.tv_complaint_child_name)
        name.text = child.name ?: ""
        name.isSelected = child.category_id == selectedCategoryId
        view.setOnClickListener { select(child.category_id ?: "", child.view_type ?: "0") }
        return view
    }

    private fun select(categoryId: String, viewType: String) {
        selectedCategoryId = categoryId
        notifyDataSetChanged()
        onItemSelected?.invoke(categoryId, viewType)
    }
}
