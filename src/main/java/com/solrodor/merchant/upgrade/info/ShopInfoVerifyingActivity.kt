/*
 * Shows the merchant's submitted registration details while they are under verification, and opens
 * read-only views of the basic, business and logistic sections. On creation, one verify-info
 * request fills registerInfo. Until that request succeeds, every section click retries the request
 * instead of opening a screen. The basic and business clicks pass their stored section straight to
 * SubShopVerifyInfoActivity. The logistic click first requests the logistic options for the shop's
 * location. All three launches use request code 1638.
 */
package com.solrodor.merchant.upgrade.info

import androidx.lifecycle.lifecycleScope
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.upgrade.setLogisticType
import kotlinx.android.synthetic.main.activity_shop_info_verifying.*
import kotlinx.coroutines.launch
import com.solrodor.merchant.ext.hide

class ShopInfoVerifyingActivity : BaseActivity() {

    /**
     * Stays null until initData's request returns a model, and a failed or empty response leaves
     * it null. The click handlers treat null as not loaded and refetch.
     */
    var registerInfo: IndividualRegisterInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_verifying)
        initView()
        initData()
    }


    private fun initView() {
        sibBasic.setOnClickListener {
            if (registerInfo == null) {
                initData()
                return@setOnClickListener
            }
            Intent(this@ShopInfoVerifyingActivity, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 1)
                putExtra(
                    "INTENT_MODIFY_INFO_DATA",
                    registerInfo?.basic_info
                )
                putExtra("INTENT_ENABLE_MODIFY", false)
                putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", true)
                putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
                // Only the basic-info intent carries INTENT_IS_CE; the business and logistic
                // intents leave it out.
                putExtra("INTENT_IS_CE", CacheManager.isCE())
            }.also {
                startActivityForResult(it, 1638)
            }
        }
        sibBusiness.setOnClickListener {
            if (registerInfo == null) {
                initData()
                return@setOnClickListener
            }
            Intent(this@ShopInfoVerifyingActivity, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 2)
                putExtra(
                    "INTENT_MODIFY_INFO_DATA",
                    registerInfo?.business_info
                )
                putExtra("INTENT_ENABLE_MODIFY", false)
                putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", true)
                putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
            }.also {
                startActivityForResult(it, 1638)
            }
        }
        // Unlike the other two rows, this one uses setNoDoubleClickListener, because each click
        // starts its own network request and then opens a screen.
        sibLogistic.setNoDoubleClickListener {
            if (registerInfo == null) {
                initData()
                return@setNoDoubleClickListener
            }
            go2ViewLogisticInfo()
        }
        // In CE mode the logistic row is hidden, so only the basic and business views can be
        // reached.
        if (CacheManager.isCE()) {
            sibLogistic.hide()
            titleView.titleText = "用户原资料"
        }
    }

    private fun initData() {
        lifecycleScope.launch {
            registerInfo =
                network(this@ShopInfoVerifyingActivity, GetVerifyInfoTaskParams(1), GetVerifyInfoTask::class.java)
            // The logistic row is only filled in once data exists, using the submitted
            // logistic_type, which may itself be null.
            if (registerInfo != null) {
                sibLogistic.setLogisticType(
                    registerInfo?.logistic_info?.logistic_type
                )
            }
        }
    }

    private fun go2ViewLogisticInfo() {
        lifecycleScope.launch {
            showLoading()
            // Locally cached edited basic info takes priority over the server copy for the
            // location sent in the lookup. The city name falls back in order: the chosen info's
            // city, then the account's city, then an empty string.
            val modifyInfo = CacheManager.getModifyInfoBasic() ?: registerInfo?.basic_info
            val logisticListModel = network(this@ShopInfoVerifyingActivity,
                GetLogisticInfoTaskParams(
                    modifyInfo?.city_name ?: CacheManager.getAccountInfoModel().city_name
                    ?: "",
                    modifyInfo?.longitude,
                    modifyInfo?.latitude,
                    modifyInfo?.product_type
                ), GetLogisticInfoTask::class.java
            )
            val logisticList = logisticListModel?.logistic_list
            // basic_info is checked only after the request has finished. If it is missing, the
            // activity shows a toast and closes, and the loading indicator is never hidden because
            // the screen goes away.
            if (registerInfo?.basic_info == null) {
                showToast("审核信息有误")
                finish()
                return@launch
            } else {
                hideLoading()
            }
            // A failed or empty logistic list ends the click silently, after loading has already
            // been hidden.
            if (logisticList.isNullOrEmpty()) {
                return@launch
            }
            Intent(this@ShopInfoVerifyingActivity, SubShopVerifyInfoActivity::class.java).apply {
                // Marks an option enabled only when its logistic_type equals the submitted one.
                // For example, with a submitted type of 2, only the entry of type 2 gets enable =
                // true. The list is changed in place before it is attached as an extra.
                logisticList.forEach {
                    it.enable =
                        registerInfo?.logistic_info?.logistic_type == it.logistic_type
                }
                putExtra("INTENT_MODIFY_INFO_TYPE", 3)
                putExtra(
                    "INTENT_MODIFY_INFO_DATA",
                    registerInfo?.logistic_info
                )
                // Unlike the other two sections, this intent sets modify to enabled and verifying
                // to false, while still passing the view-only flag.
                putExtra("INTENT_ENABLE_MODIFY", true)
                putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", false)
                putExtra("INTENT_MODIFY_INFO_EX_DATA", logisticList)
                putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
            }.also {
                startActivityForResult(it, 1638)
            }
        }
    }
}
