/*
 * Shows a read-only view of a shop registration that is under review, with three bars for basic,
 * business and logistic info. On create, initData loads the registration into registerInfo and
 * then labels the logistic bar with its type. Tapping a bar either opens SubShopVerifyInfoActivity
 * with the matching section or, if registerInfo is still null, retries the load. The logistic bar
 * first fetches the list of logistic options and hands it to that screen.
 */
package com.solrodor.merchant.individual.register

import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.croutines.ContinuationCallback
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.GetLogisticInfoModel
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.Serializable
import com.solrodor.merchant.ext.showToast

class ShopInfoVerifyingActivity : BaseActivity() {

    /**
     * Null until initData gets a non-null result. Every bar click checks it first, so taps made
     * before a successful load retry the load instead of opening a screen.
     */
    var registerInfo: IndividualRegisterInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_verifying)
        bindClickListeners()
        initData()
    }

    private fun bindClickListeners() {
        findViewById<ShopInfoBarView>(R.id.sibBasic)
            .setOnClickListener {
                if (registerInfo == null) {
                    initData()
                } else {
                    // Section type 1 passes basic_info, and the business bar below passes type 2
                    // with business_info. Both open with modifying disabled and are flagged as
                    // verifying.
                    startActivityForResult(Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                        putExtra("INTENT_MODIFY_INFO_TYPE", 1)
                        putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.basic_info as Serializable?)
                        putExtra("INTENT_ENABLE_MODIFY", false)
                        putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", true)
                        putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
                    }, 1638)
                }
            }

        findViewById<ShopInfoBarView>(R.id.sibBusiness)
            .setOnClickListener {
                if (registerInfo == null) {
                    initData()
                } else {
                    startActivityForResult(Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                        putExtra("INTENT_MODIFY_INFO_TYPE", 2)
                        putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.business_info as Serializable?)
                        putExtra("INTENT_ENABLE_MODIFY", false)
                        putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", true)
                        putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
                    }, 1638)
                }
            }
        // Unlike the other two bars, a tap here starts a network request in openLogisticInfo, and
        // this bar uses setNoDoubleClickListener.
        findViewById<ShopInfoBarView>(R.id.sibLogistic)
            .setNoDoubleClickListener {
                if (registerInfo == null) {
                    initData()
                } else {
                    openLogisticInfo()
                }
            }

    }

    private fun initData() {
        launchCoroutine {
            val params = GetVerifyInfoTaskParams(1)
            // Suspends until ContinuationCallback resumes with the GetVerifyInfoTask result. That
            // result overwrites registerInfo, so a null result leaves it null and the next bar tap
            // reloads.
            registerInfo = suspendCancellableCoroutine {
                NetworkClient.with(this@ShopInfoVerifyingActivity).request(params, GetVerifyInfoTask::class.java, ContinuationCallback(it))
            }

            // The logistic bar is only bound after a successful load, via bindLogisticType with
            // the registered logistic_type, which may itself be null.
            if (registerInfo != null) {
                findViewById<ShopInfoBarView>(R.id.sibLogistic)
                    .also {
                        bindLogisticType(it, registerInfo?.logistic_info?.logistic_type)
                    }
            }
        }
    }

    private fun openLogisticInfo() {
        launch {
            showLoading()
            val params = GetLogisticInfoTaskParams()
            // The logistic option list is fetched again on every tap rather than cached.
            val data = suspendCancellableCoroutine<GetLogisticInfoModel?>() {
                NetworkClient.with(this@ShopInfoVerifyingActivity)
                    .request(params,GetLogisticInfoTask::class.java, ContinuationCallback(it))
            }
            val logisticList = data?.logistic_list
            // This check runs only after the request returns. A missing basic_info shows an error
            // message and closes the activity, whatever the list contains.
            if (registerInfo?.basic_info == null){
                showToast("审核信息有误")
                finish()
            }else{
                hideLoading()
                // A null or empty list only hides the loading indicator, and no screen is opened.
                if (!logisticList.isNullOrEmpty()) {
                    startActivityForResult(Intent(this@ShopInfoVerifyingActivity, SubShopVerifyInfoActivity::class.java).apply {
                        // Only the currently registered logistic type is marked as enabled
                        logisticList.forEach {
                            // Example: if the registered type is 2 and the list holds types 1 and
                            // 2, only the second entry is enabled. The flags are set before
                            // putExtra so the serialized list carries them.
                            it.isEnable = registerInfo?.logistic_info?.logistic_type == it.logistic_type
                        }
                        putExtra("INTENT_MODIFY_INFO_TYPE", 3)
                        putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.logistic_info as Serializable?)
                        // Unlike the other two sections, the logistic screen opens with modifying
                        // enabled and not marked as verifying, and it gets the option list as
                        // extra data.
                        putExtra("INTENT_ENABLE_MODIFY", true)
                        putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", false)
                        putExtra("INTENT_MODIFY_INFO_EX_DATA", logisticList as Serializable)
                        putExtra("INTENT_IS_FROM_VIEW_ONLY", true)
                    }, 1638)
                }
            }
        }
    }

}
