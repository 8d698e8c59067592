/*
 * Shows the status of a shop verification application and lets the user inspect, retry or withdraw
 * it. loadVerifyInfo fetches the verification record into registerInfo and then drives the audit
 * flow view, the tip panel, the retry button and the three info bars from the record's verifying
 * or failed state. The info bars open SubShopVerifyInfoActivity in read-only mode, with a type
 * code of 1, 2 or 3 that tells it which section of registerInfo is passed. The logistic bar also
 * fetches the logistic options first. registerInfo is the state these parts share, and it is
 * refreshed on creation, on a new intent and on pull-to-refresh.
 */
package com.solrodor.merchant.upgrade.c2b

import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.network.netservice.CancelVerifyTask
import com.solrodor.merchant.network.netservice.CancelVerifyTaskParams
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.upgrade.ShopInfoBarView
import com.solrodor.merchant.upgrade.fetchAvailableLogisticTypes
import com.solrodor.merchant.upgrade.setLogisticType
import com.solrodor.merchant.upgrade.info.SubShopVerifyInfoActivity
import kotlinx.android.synthetic.main.activity_shop_verify_info.*
import kotlinx.coroutines.launch

class ShopVerifyInfoActivity : BaseActivity() {

    /**
     * Latest result of loadVerifyInfo. It is null before the first load finishes and stays null if
     * the request returns null. The click listeners and goToViewLogisticInfo therefore read it
     * with null-safe access, and each reload overwrites it.
     */
    var registerInfo: IndividualRegisterInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_verify_info)
        // Views and their listeners are set up before the first load, because the load's
        // continuation writes to those views and to pullToRefreshLayout.
        initView()
        loadVerifyInfo()
    }

    override fun onNewIntent(intent: Intent?) {
        // Any later intent only triggers a reload of the record; the intent's contents are not
        // read.
        loadVerifyInfo()
    }

    private fun initView() {
        tv_base_title_center_text.text = ""
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = "业务咨询"
        iv_base_title_left_img.setOnClickListener { finish() }
        tv_base_title_right_text.setOnClickListener {
            // The contact dialog uses the cached account's individual info and falls back to empty
            // strings when that info is missing.
            IndividualRegActivity.showContactDialog(
                this@ShopVerifyInfoActivity,
                CacheManager.getAccountInfoModel().individual_info?.BD_name ?: "",
                CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            )
        }

        sibBasic.setOnClickListener(BasicInfoClickListener(this))
        sibBusiness.setOnClickListener(BusinessInfoClickListener(this))
        sibLogistic.setNoDoubleClickListener { goToViewLogisticInfo() }
        // The registration screen is opened first, and then this screen closes, so the retry path
        // does not return here.
        tv_retry.setNoDoubleClickListener { goToRegister(); finish() }
        // The withdrawal request is sent only from the confirmation dialog's confirm callback,
        // never directly from the tap.
        tvCancel.setNoDoubleClickListener { showConfirmDialog(R.string.clear_modify, R.string.do_not_recall, R.string.recall, { it.dismiss(); requestCancelVerify() }) }
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        val header = findViewById<View>(R.id.recyclerview_header)
        val footer = findViewById<View>(R.id.recyclerview_footer)
        val headerIcon = header.findViewById<View>(R.id.refreshing_icon)
        val footerIcon = footer.findViewById<View>(R.id.loading_icon)
        // The same animation instance drives both the header and the footer icons.
        val refreshingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        refreshingAnimation.interpolator = LinearInterpolator()
        pullToRefreshLayout.setRefreshingAnimation(refreshingAnimation, headerIcon)
        pullToRefreshLayout.setLoadingAnimation(refreshingAnimation, footerIcon)
        pullToRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener{
            override fun onRefresh(layout: PullToRefreshLayout?) {
                loadVerifyInfo()
            }

            // Load-more does nothing, so only pull-down refresh reloads the record.
            override fun onLoadMore(layout: PullToRefreshLayout?) {}
        })
    }

    /**
     * This listener keeps a reference to the activity and reads registerInfo at click time. If the
     * last load produced nothing, the data extra is null.
     */
    private class BasicInfoClickListener(private val activity: ShopVerifyInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(activity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 1)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", activity.registerInfo?.basic_info)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            activity.startActivityForResult(intent, 1638)
        }
    }

    /**
     * Same as the basic-info listener, but it sends type 2 with the business section of the
     * record.
     */
    private class BusinessInfoClickListener(private val activity: ShopVerifyInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(activity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 2)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", activity.registerInfo?.business_info)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            activity.startActivityForResult(intent, 1638)
        }
    }

    private fun goToViewLogisticInfo() {
        lifecycleScope.launch {
            showLoading()

            // A cached modified basic info takes priority over the loaded one for the request. The
            // city falls back to the account's city, then to an empty string.
            val basicInfo = CacheManager.getModifyInfoBasic() ?: registerInfo?.basic_info
            val getLogisticInfoTaskParams = GetLogisticInfoTaskParams(
                basicInfo?.city_name ?: CacheManager.getAccountInfoModel().city_name ?: "",
                basicInfo?.longitude, basicInfo?.latitude, basicInfo?.product_type
            )
            val data = network(this@ShopVerifyInfoActivity, getLogisticInfoTaskParams, GetLogisticInfoTask::class.java)
            // If the request returns null, infoExList is null and the method stops after hiding
            // the loading indicator.
            val infoExList = data?.logistic_list

            val basic_info = registerInfo?.basic_info
            // This check uses only the loaded registerInfo, not the cached basic info used for the
            // request above, and it runs after the request has finished.
            if(basic_info == null) {
                showToast("审核信息有误")
                finish()
                return@launch
            }

            val availableLogisticTypes = this@ShopVerifyInfoActivity.fetchAvailableLogisticTypes(basic_info)

            hideLoading()
            // When no logistic options come back, nothing is opened and the screen stays as it is.
            if (infoExList.isNullOrEmpty()) {
                return@launch
            }
            val intent = Intent(this@ShopVerifyInfoActivity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 3)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.logistic_info)
            intent.putExtra("INTENT_CURRENT_INFO_DATA", registerInfo?.logistic_info)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            // The verifying flag defaults to false when the record has no verify info.
            intent.putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", registerInfo?.verify_info?.isVerifying() ?: false)
            // An entry is enabled only if its type is among the available types
            if (availableLogisticTypes != null) {
                // Types are compared as strings. For example, an available type whose toString is
                // "2" enables an entry whose logistic_type is "2". When availableLogisticTypes is
                // null, every entry keeps the enable value it arrived with.
                for (info in infoExList) {
                    info.enable = availableLogisticTypes.firstOrNull { it.toString() == info.logistic_type } != null
                }
            }
            intent.putExtra("INTENT_MODIFY_INFO_EX_DATA", infoExList)
            startActivityForResult(intent, 1638)
        }
    }

    private fun loadVerifyInfo() {
        lifecycleScope.launch {
            showLoading()

            val params = GetVerifyInfoTaskParams()
            // The result replaces registerInfo even when it is null, which drops any previously
            // loaded record.
            registerInfo = network(this@ShopVerifyInfoActivity, params, GetVerifyInfoTask::class.java)

            hideLoading()
            // The refresh animation is stopped on every load, whatever started it.
            pullToRefreshLayout?.refreshFinish(0)

            val verifyInfo = registerInfo?.verify_info
            // When there is no verify info, the views keep whatever state they had before.
            verifyInfo?.let {
                auditFlowView.showAuditInfo(it, registerInfo?.verify_node)
                
                sibLogistic.setLogisticType(registerInfo?.logistic_info?.logistic_type)
                // The tip panel is shown only while the application is under review.
                if (verifyInfo.isVerifying()) {
                    tv_error_tips.text = "资料审核预计3-5个工作日，请耐心等待。如有问题，可联系咨询销售或撤销申请。"
                    cl_error_tips.show()
                } else {
                    cl_error_tips.hide()
                }
                // A failed application shows only the retry button and hides the subtitle and the
                // three info bars. Otherwise the subtitle and bars are shown and retry is hidden.
                if (verifyInfo.isFailed()) {
                    tv_retry.show()
                    tvSubtitle.hide()
                    sibBasic.hide()
                    sibBusiness.hide()
                    sibLogistic.hide()
                } else {
                    tv_retry.hide()
                    tvSubtitle.show()
                    sibBasic.show()
                    sibBusiness.show()
                    sibLogistic.show()
                }
            }
        }
    }

    private fun requestCancelVerify() {
        lifecycleScope.launch {
            val params = CancelVerifyTaskParams()
            val cancelVerifyInfo = network(this@ShopVerifyInfoActivity, params, CancelVerifyTask::class.java)
            // Only a non-null response counts as success. On success it shows a toast, opens
            // registration for customer accounts and closes this screen. A null response leaves
            // the screen unchanged.
            cancelVerifyInfo?.let {
                showToast("已撤回审核")
                if(CacheManager.isCustomer()) {
                    val context = this@ShopVerifyInfoActivity
                    val intent = Intent(this@ShopVerifyInfoActivity, IndividualRegActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                finish()
            }
        }
    }

    private fun goToRegister() {
        // Only opens the registration screen; the retry click finishes this activity itself.
        val intent = Intent(this@ShopVerifyInfoActivity, IndividualRegActivity::class.java)
        if (this@ShopVerifyInfoActivity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this@ShopVerifyInfoActivity.startActivity(intent)
    }
}
