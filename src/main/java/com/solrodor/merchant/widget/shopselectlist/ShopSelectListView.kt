/*
 * Shows a pinyin-sorted, letter-indexed list of shops that can be selected one by one or all at
 * once, and returns the selected shops. setShopModels must run before any click, since the lists
 * and adapter it fills are lateinit. It builds PinyinItems from the models, seeding each model's
 * selection from CacheManager, then sorts them and hands them to ShopAdapter. Selection is held
 * twice, as each model's isSelect and as its item's "isSelected" string, and both click handlers
 * flip both before refreshing the select-all row.
 */
package com.solrodor.merchant.widget.shopselectlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.solrodor.commonui.model.PinyinItem
import com.solrodor.commonui.widget.pinyinlist.PinyinComparator
import com.solrodor.commonui.widget.pinyinlist.PinyinConverter
import com.solrodor.commonui.widget.pinyinlist.SideBar
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.model.ShopSelectItemModel
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class ShopSelectListView(mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    private val baseView = LayoutInflater.from(context).inflate(R.layout.view_shop_selector_list, this)
    private val pinyinConverter = PinyinConverter()
    private val pinyinComparator = PinyinComparator()

    /**
     * The caller's models in their original order. Their isSelect flags are what getSelectShopList
     * reads.
     */
    private lateinit var rootList: List<ShopSelectItemModel>
    /**
     * Sorted items. List positions index into this list, not into rootList.
     */
    private lateinit var shopPinyinList: List<PinyinItem>
    private lateinit var shopAdapter: ShopAdapter

    private val listView: ListView = baseView.findViewById(R.id.lv_shoplist_list)
    private val selectAllLayout: LinearLayout = baseView.findViewById(R.id.ll_shoplist_all)
    private val selectAllIcon: ImageView = baseView.findViewById(R.id.iv_shoplist_all)
    private val selectAllText: TextView = baseView.findViewById(R.id.tv_shoplist_all)
    private val sideBar: SideBar = baseView.findViewById(R.id.pinyin_sidebar)
    private val pinyinTip: TextView = baseView.findViewById(R.id.pinyin_tip)

    init {
        sideBar.setTextView(pinyinTip)
        // For these roles the item click handler also returns early, so the list cannot be
        // changed.
        if (CacheManager.isShop() || CacheManager.isNewSBBusiness() || CacheManager.isCustomer()) {
            // 商家、新零售、客户身份下隐藏全选和字母索引
            selectAllLayout.visibility = View.GONE
            sideBar.visibility = View.GONE
        }
        listView.onItemClickListener = object  : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (CacheManager.isShop() || CacheManager.isNewSBBusiness() || CacheManager.isCustomer()) {
                    return
                }
                // Any value other than "false" counts as selected and becomes "false".
                if (shopPinyinList[position].customValues["isSelected"] == "false") {
                    shopPinyinList[position].customValues["isSelected"] = "true"
                } else {
                    shopPinyinList[position].customValues["isSelected"] = "false"
                }
                // The model is matched by its id as text, as buildPinyinItems copied it. first
                // throws if no model matches.
                rootList.first { it.id.toString() == shopPinyinList[position].id }.apply {
                    isSelect = !this.isSelect
                }
                // For example, selecting the last unselected shop of three turns the select-all
                // row on.
                updateSelectAllUi(rootList.all { it.isSelect })
                shopAdapter.notifyDataSetChanged()
            }
        }

        selectAllLayout.setOnClickListener {
            // A partial selection, such as two of three shops, counts as not all selected, so a
            // click selects everything.
            if (rootList.all { it.isSelect }) {
                // 已经全选，点击后变成全不选
                rootList.forEach { it.isSelect = false }
                shopPinyinList.forEach { it.customValues["isSelected"] = "false" }
                updateSelectAllUi(false)
            } else {
                // 内部处于未选中或者部分选中，点击了变成全选
                rootList.forEach { it.isSelect = true }
                shopPinyinList.forEach { it.customValues["isSelected"] = "true" }
                updateSelectAllUi(true)
            }
            shopAdapter.notifyDataSetChanged()
        }
    }

    fun setShopModels(models: List<ShopSelectItemModel>?) {
        // A null list is ignored and any previous data stays.
        if (models == null) return
        rootList = models
        shopPinyinList = buildPinyinItems(rootList)
        Collections.sort(shopPinyinList, pinyinComparator)
        shopAdapter = ShopAdapter(context, shopPinyinList, rootList, CacheManager.isShop())
        listView.adapter = shopAdapter
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                val cs = s.toCharArray()
                // The touched letter's first character code is the section key, so "C" gives 67. A
                // result of -1 leaves the list where it is.
                val position: Int = shopAdapter.getPositionForSection(cs[0].code)
                if (position != -1) listView.setSelection(position)
            }
        })
        // 检查处于全选还是其他
        updateSelectAllUi(rootList.all { it.isSelect })
    }

    /**
     * Returns a new list in rootList order, not in the sorted display order.
     */
    fun getSelectShopList(): List<ShopSelectItemModel> {
        return rootList.filter { it.isSelect }.toMutableList()
    }

    private fun updateSelectAllUi(isAllSelect: Boolean) {
        if (isAllSelect) {
            selectAllIcon.setImageResource(R.drawable.icon_shop_selected)
            selectAllText.setTextColor(getColorFromRID(R.color.color_main_theme))
        } else {
            selectAllIcon.setImageResource(R.drawable.icon_shop_normal)
            selectAllText.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
        }
    }

    /**
     * Sets each model's isSelect first: true for all when CacheManager reports everything
     * selected, otherwise true only for ids in shopSelected, and left as passed in when
     * shopSelected is empty.
     */
    private fun buildPinyinItems(list: List<ShopSelectItemModel>): List<PinyinItem> {
        val pinyinItemList = ArrayList<PinyinItem>()
        if(list.size < 0) return pinyinItemList
        for (model in list) {
            val pinyinItem = PinyinItem()
            pinyinItem.id = model.id.toString()
            pinyinItem.name = model.name
            pinyinItem.customValues = HashMap()
            if (CacheManager.isShopSelectedAll()) {
                model.isSelect = true
            } else {
                if (CacheManager.shopSelected.isNotEmpty()) {
                    model.isSelect = CacheManager.shopSelected.any { it.id == model.id }
                }
            }
            if (model.isSelect) {
                pinyinItem.customValues["isSelected"] = "true"
            } else {
                pinyinItem.customValues["isSelected"] = "false"
            }
            val pinyin: String = pinyinConverter.convert(model.name)
            // 正则表达式，判断首字母是否是英文字母
            val sortLetter: String = pinyin.substring(0, 1).uppercase(Locale.getDefault())
            if (sortLetter.matches(Regex("[A-Z]"))) {
                // Four pinyin prefixes get a fixed letter instead of their own first letter. For
                // example, a pinyin starting with "shamen" goes under X rather than S.
                if (pinyin.startsWith("zhongqing")) {
                    pinyinItem.sortLetter = "C"
                } else if (pinyin.startsWith("shamen")) {
                    pinyinItem.sortLetter = "X"
                } else if (pinyin.startsWith("zhangchun")) {
                    pinyinItem.sortLetter = "C"
                } else if (pinyin.startsWith("zhangsha")) {
                    pinyinItem.sortLetter = "C"
                } else {
                    pinyinItem.sortLetter = sortLetter.uppercase(Locale.getDefault())
                }
            } else {
                pinyinItem.sortLetter = "#"
            }
            pinyinItemList.add(pinyinItem)
        }
        return pinyinItemList
    }
}
