package com.solrodor.merchant.usercenter.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getString
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.network.netservice.KAShopListTask
import com.solrodor.merchant.network.netservice.KAShopListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * 供应商选择门店: 第一项 "全部门店" (shop_id = -1), 其后是供应商的门店 (KAShopListTask, 逐页取完)。
 * 当前选中的门店打勾; 点一项交给 setOnShopSelected 的回调。
 */
class ShopSelectDialog : DialogFragment() {

    private var onShopSelected: ((KAPublishShopListItemModel) -> Unit)? = null
    private var selectedShopId: Long = -1L
    private val shops = mutableListOf<KAPublishShopListItemModel>()
    private var adapter: ArrayAdapter<String>? = null

    fun setOnShopSelected(callback: (KAPublishShopListItemModel) -> Unit) {
        onShopSelected = callback
    }

    fun setSelectedShopId(shopId: Long) {
        selectedShopId = shopId
    }

    /**
     * Shows the dialog over the activity and loads the shop list.
     */
    fun selectShop(activity: FragmentActivity) {
        if (isAdded) {
            return
        }
        show(activity.supportFragmentManager, ShopSelectDialog::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_shop_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view.findViewById<ListView>(R.id.lvShopSelect)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_single_choice, mutableListOf<String>())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val shop = shops[position]
            selectedShopId = shop.shop_id ?: -1L
            onShopSelected?.invoke(shop)
        }
        shops.clear()
        shops.add(KAPublishShopListItemModel().apply {
            shop_id = -1L
            shop_name = R.string.all_shop.getString()
        })
        showShops(listView)
        requestShops(listView, 1)
    }

    private fun requestShops(listView: ListView, page: Int) {
        val params = KAShopListTaskParams(CacheManager.getAccountInfoModel().supplier_id ?: "", "", page, PAGE_SIZE)
        NetworkClient.with(requireContext()).request(params, KAShopListTask::class.java) { task ->
            val result = task.response?.result
            if (task.resultStatus is SealedResponseResultStatus.Success && result != null && isAdded) {
                shops.addAll(result.shop_list ?: emptyList())
                showShops(listView)
                if ((result.cur_page ?: page) < (result.page_count ?: 0)) {
                    requestShops(listView, page + 1)
                }
            }
        }
    }

    private fun showShops(listView: ListView) {
        adapter?.clear()
        adapter?.addAll(shops.map { it.shop_name ?: "" })
        val checked = shops.indexOfFirst { (it.shop_id ?: -1L) == selectedShopId }
        if (checked >= 0) {
            listView.setItemChecked(checked, true)
        }
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
