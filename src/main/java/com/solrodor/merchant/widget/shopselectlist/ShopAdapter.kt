package com.solrodor.merchant.widget.shopselectlist

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.commonui.model.PinyinItem
import com.solrodor.merchant.model.ShopSelectItemModel

/**
 * The rows of the shop picker, in letter order: the index letter above the first shop of each
 * letter, then the shop name, marked "✓" while selected (customValues["isSelected"] == "true").
 * A shop account sees its shops without the selection mark.
 */
class ShopAdapter(
    private val context: Context,
    private val items: List<PinyinItem>,
    private val models: List<ShopSelectItemModel>,
    private val isShop: Boolean
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): PinyinItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * The first row whose index letter starts with this character code; -1 when none.
     */
    fun getPositionForSection(section: Int): Int =
        items.indexOfFirst { it.sortLetter.isNotEmpty() && it.sortLetter.uppercase()[0].code == section }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? LinearLayout ?: LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                setPadding(32, 8, 32, 8)
                setBackgroundColor(Color.parseColor("#F5F5F5"))
                setTextColor(Color.parseColor("#999999"))
            })
            addView(TextView(context).apply {
                setPadding(32, 24, 32, 24)
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.parseColor("#333333"))
            })
        }
        val item = items[position]
        val letter = row.getChildAt(0) as TextView
        val name = row.getChildAt(1) as TextView
        val firstOfLetter = position == 0 || items[position - 1].sortLetter != item.sortLetter
        letter.visibility = if (firstOfLetter) View.VISIBLE else View.GONE
        letter.text = item.sortLetter
        val selected = item.customValues["isSelected"] == "true"
        name.text = if (!isShop && selected) "✓ ${item.name ?: ""}" else item.name ?: ""
        return row
    }
}
