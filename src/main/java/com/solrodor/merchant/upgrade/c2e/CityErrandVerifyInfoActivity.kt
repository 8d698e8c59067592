/*
 * Shows the review status of a verification submission and lets the user re-apply, cancel the
 * request, or view the submitted basic and business info without editing it. loadVerifyInfo runs
 * at creation, on pull-to-refresh and on every new intent. It stores the fetched model in
 * registerInfo, which the two info click listeners read later, so tapping them before a load
 * completes passes a null payload. The verify state in that model decides which of the tips, the
 * retry button and the info rows are visible. Cancelling asks for confirmation, calls the cancel
 * task and, on success, closes this screen, opening the registration screen first for customers.
 */
package com.solrodor.merchant.upgrade.c2e

import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Context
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
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoData
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.info.SubShopVerifyInfoActivity
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_ce_verify_info.*
import kotlinx.coroutines.launch

class CityErrandVerifyInfoActivity : BaseActivity() {

    /**
     * Latest fetched result. It stays null until a load returns, and each load overwrites it, even
     * when the network helper yields null.
     */
    var registerInfo: IndividualRegisterInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ce_verify_info)
        initViews()
        loadVerifyInfo()
    }

    private fun initViews() {
        tv_base_title_center_text.text = ""
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = "业务咨询"
        iv_base_title_left_img.setOnClickListener { finish() }
        tv_base_title_right_text.setOnClickListener {
            // Missing individual info falls back to empty name and phone strings rather than
            // skipping the dialog.
            val bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
            val bdPhone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            IndividualRegActivity.showContactDialog(this@CityErrandVerifyInfoActivity, bdName, bdPhone)
        }
        sibBasic.setOnClickListener(BasicInfoClickListener())
        sibBusiness.setOnClickListener(BusinessInfoClickListener())
        // Retry opens registration and then finishes this screen, so Back does not return to the
        // outdated status.
        tv_retry.setNoDoubleClickListener {
            startRegisterActivity()
            finish()
        }
        tvCancel.setNoDoubleClickListener {
            // The cancel request is sent only from the dialog's confirming callback, never
            // directly from the tap.
            showConfirmDialog(R.string.clear_modify_e, R.string.do_not_recall, R.string.recall) {
                it.dismiss()
                requestCancel()
            }
        }
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        val headerView = findViewById<View>(R.id.recyclerview_header)
        val footerView = findViewById<View>(R.id.recyclerview_footer)
        val headerIcon = headerView.findViewById<View>(R.id.refreshing_icon)
        val footerIcon = footerView.findViewById<View>(R.id.loading_icon)
        // A single rotation instance drives both the header and footer icons, and the linear
        // interpolator keeps the spin at a constant speed.
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        animation.interpolator = LinearInterpolator()
        pullToRefreshLayout.setRefreshingAnimation(animation, headerIcon)
        pullToRefreshLayout.setLoadingAnimation(animation, footerIcon)
        pullToRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(layout: PullToRefreshLayout?) {
                loadVerifyInfo()
            }

            // Pull-up loading has nothing to fetch here, so it is left empty.
            override fun onLoadMore(layout: PullToRefreshLayout?) {
            }
        })
    }

    private fun loadVerifyInfo() {
        lifecycleScope.launch {
            showLoading()
            val taskParams = GetVerifyInfoTaskParams(type = "2")
            registerInfo = network(this@CityErrandVerifyInfoActivity, taskParams, GetVerifyInfoTask::class.java)
            hideLoading()
            // The refresh indicator is closed whether or not data arrived, so a failed pull does
            // not leave the header spinning.
            pullToRefreshLayout?.refreshFinish(0)
            // When the response or its verify_info is null, this whole block is skipped and every
            // view keeps the visibility set by the previous load.
            registerInfo?.verify_info?.also { verifyInfo ->
                auditFlowView.showAuditInfo(verifyInfo, registerInfo?.verify_node)
                // The waiting tip appears only while the submission is under review and is hidden
                // in every other state.
                if (verifyInfo.isVerifying()) {
                    tv_error_tips.text = "资料审核预计3-5个工作日，请耐心等待。如有问题，可联系咨询销售或撤销申请。"
                    cl_error_tips.show()
                } else {
                    cl_error_tips.hide()
                }
                // A failed review swaps the read-only info rows for the retry button. In any other
                // state, the rows return and retry is hidden.
                if (verifyInfo.isFailed()) {
                    tv_retry.show()
                    tvSubtitle.hide()
                    sibBasic.hide()
                    sibBusiness.hide()
                } else {
                    tv_retry.hide()
                    tvSubtitle.show()
                    sibBasic.show()
                    sibBusiness.show()
                }
            }
        }
    }

    private fun requestCancel() {
        lifecycleScope.launch {
            val api = CancelVerifyTaskParams()
            val data: SubmitVerifyInfoData? = network(this@CityErrandVerifyInfoActivity, api, CancelVerifyTask::class.java)
            // A null result leaves the screen open with no toast, so the user can try again.
            if (data != null) {
                showToast("已撤回审核")
                // Only customers are routed back to registration. Everyone else just sees this
                // screen close.
                if (CacheManager.isCustomer()) {
                    val context: Context = this@CityErrandVerifyInfoActivity
                    val intent = Intent(this@CityErrandVerifyInfoActivity, CityErrandRegActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                finish()
            }
        }
    }

    private fun startRegisterActivity() {
        val context: Context = this
        val intent = Intent(this, CityErrandRegActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private inner class BasicInfoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Both listeners open the same detail screen with editing disabled. They differ only
            // in the type extra (1 here, 2 for business) and in the payload, and only this one
            // sets INTENT_IS_CE.
            val intent = Intent(this@CityErrandVerifyInfoActivity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 1)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.basic_info as Serializable?)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            intent.putExtra("INTENT_IS_CE", true)
            startActivityForResult(intent, 1638)
        }
    }

    private inner class BusinessInfoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(this@CityErrandVerifyInfoActivity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 2)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.business_info as Serializable?)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            startActivityForResult(intent, 1638)
        }
    }

    /**
     * A new intent only triggers a fresh load, so the status and visibility are rebuilt from the
     * server.
     */
    override fun onNewIntent(intent: Intent?) {
        loadVerifyInfo()
    }
}
