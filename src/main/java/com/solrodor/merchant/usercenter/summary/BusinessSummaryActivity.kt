/*
 * Shows business summary figures in a tab pager, requesting them once on create and again each
 * time a supplier picks a shop in the selection dialog. selectedShop is the shared state: the
 * dialog callback writes it, and requestData reads it when its coroutine runs. The pager is first
 * filled with an empty model, so the tabs exist before the request returns.
 */
package com.solrodor.merchant.usercenter.summary

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.getString
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.GetBusinessSummaryModel
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.network.netservice.GetBusinessSummaryTask
import com.solrodor.merchant.network.netservice.GetBusinessSummaryTaskParams
import kotlinx.android.synthetic.main.activity_business_summary.*
import kotlinx.coroutines.launch

// 营业数据

class BusinessSummaryActivity : BaseActivity() {

    // A shop_id of -1 means all shops; the dialog setup reads shop_id with a -1 fallback for null.
    private var selectedShop = KAPublishShopListItemModel()

    // Built on the first tap only, so setSelectedShopId receives the selection as it stands at
    // that moment; later picks reach the activity through the callback.
    private val dialog by lazy {
        ShopSelectDialog().apply {
            setOnShopSelected {
                selectedShop = it
                this@BusinessSummaryActivity.tvSelectShop.text =
                    if (selectedShop.shop_id == -1L) R.string.all_shop.getString() else selectedShop.shop_name
                // The new request runs before dismiss, and every pick starts another request.
                requestData()
                dismiss()
            }
            setSelectedShopId(selectedShop.shop_id ?: -1L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_summary)

        initViews()
        requestData()
    }

    private fun initViews() {
        titleView.setLeftClickListener { finish() }
        viewPager.setData(GetBusinessSummaryModel())

        // 如果是供应商，显示选择门店的按钮
        if (CacheManager.isSupplier()){
            tvSelectShop.show()
            tvSelectShop.onSingleClick { dialog.selectShop(this@BusinessSummaryActivity) }
        }
    }

    private fun requestData(){
        lifecycleScope.launch {
            // -1 stands for all shops and is sent as no shop id
            val requestedShop = selectedShop
            val shopId = if (selectedShop.shop_id == -1L) null else selectedShop.shop_id.toString()
            val result = network(this@BusinessSummaryActivity, GetBusinessSummaryTaskParams(shopId), GetBusinessSummaryTask::class.java)
            if (requestedShop !== selectedShop) return@launch

            // A null result clears every tab to the empty model rather than leaving the previous
            // shop's figures on screen.
            viewPager.setData(result ?: GetBusinessSummaryModel())
        }
    }
}
