/*
 * Shows the status of a merchant's submitted verification and lets the user view its sections,
 * retry or withdraw it. On create, on every pull-to-refresh and on every new intent,
 * loadVerifyInfo fetches the register info through a network task wrapped as a suspending call. It
 * stores the result in registerInfo and switches the status banner, retry button and section items
 * to match. The section clicks and goToViewLogisticInfo read that stored registerInfo, so they
 * only carry data after a load has finished. Withdrawing goes through a confirm dialog, then a
 * network call, and then closes the screen.
 */
package com.solrodor.merchant.individual.register.updatemerchant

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
import com.solrodor.merchant.croutines.ContinuationCallback
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.individual.register.SubShopVerifyInfoActivity
import com.solrodor.merchant.individual.register.bindLogisticType
import com.solrodor.merchant.individual.register.fetchAvailableLogisticTypes
import com.solrodor.merchant.model.GetLogisticInfoModel
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.network.netservice.CancelVerifyTask
import com.solrodor.merchant.network.netservice.CancelVerifyTaskParams
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoData
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_shop_verify_info.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ShopVerifyInfoActivity: BaseActivity() {

    /**
     * Holds the last result of loadVerifyInfo. It is null before the first load completes or when
     * a request yields null, and every detail screen opened from here reads its data from it.
     */
    var registerInfo: IndividualRegisterInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_verify_info)
        initViews()
        loadVerifyInfo()
    }

    private fun initViews() {
        tv_base_title_center_text.text = ""
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = "业务咨询"
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        tv_base_title_right_text.setOnClickListener {
            // Falls back to empty strings when the account has no individual info, so the call
            // dialog still opens.
            val name = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
            val phone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            IndividualRegActivity.showCallDialog(this, name, phone)
        }
        // The basic and business items open the same detail screen in read-only mode and differ
        // only by the type extra, 1 or 2. If registerInfo is still null, the data extra is null.
        sibBasic.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 1)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.basic_info)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            startActivityForResult(intent, 1638)
        }
        sibBusiness.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 2)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.business_info)
            intent.putExtra("INTENT_ENABLE_MODIFY", false)
            startActivityForResult(intent, 1638)
        }
        sibLogistic.setNoDoubleClickListener {
            goToViewLogisticInfo()
        }
        // Opens the registration screen and closes this one, so this screen is not left behind it
        // on the back stack.
        tv_retry.setNoDoubleClickListener{
            goToRegister()
            finish()
        }
        tvCancel.setNoDoubleClickListener {
            // The lambda runs for the confirming button; it dismisses the dialog before it starts
            // the withdraw request.
            showConfirmDialog(this,R.string.clear_modify,R.string.do_not_recall,R.string.recall){
                it.dismiss()
                cancelVerification()
            }
        }
        initRefresh()
    }

    private fun initRefresh(){
        val head = findViewById<View>(R.id.recyclerview_header)
        val loadMore = findViewById<View>(R.id.recyclerview_footer)
        val imageView = head.findViewById<View>(R.id.refreshing_icon)
        val loadMoreImageView = loadMore.findViewById<View>(R.id.loading_icon)
        // A single rotate animation instance drives both the header and footer icons, and the
        // linear interpolator keeps the spin speed constant.
        val operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        val lin = LinearInterpolator()
        operatingAnim.interpolator = lin
        pullToRefreshLayout.setHeaderAnimation(operatingAnim,imageView)
        pullToRefreshLayout.setFooterAnimation(operatingAnim,loadMoreImageView)
        pullToRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.PullToRefreshListener{
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                loadVerifyInfo()
            }

            // Load-more does nothing here; only a pull-down refresh reloads the data.
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {

            }
        })
    }

    //业务配置
    private fun goToViewLogisticInfo() = launch {
        showLoading()
        // Suspends until the callback resumes the continuation; the model may come back null.
        val model = suspendCancellableCoroutine<GetLogisticInfoModel?> { continuation ->
            NetworkClient.with(this@ShopVerifyInfoActivity)
                .request(GetLogisticInfoTaskParams(), GetLogisticInfoTask::class.java, ContinuationCallback(continuation))
        }
        val logisticList = model?.logistic_list

        //同步可选的业务服务列表
        val basicInfo  = registerInfo?.basic_info
        // Without basic info the available services cannot be worked out, so the screen shows a
        // toast and closes.
        if(basicInfo == null){
            showToast("审核信息有误")
            finish()
            return@launch
        }
        val arrayList = this@ShopVerifyInfoActivity.fetchAvailableLogisticTypes(basicInfo)
        hideLoading()
        // Nothing opens when the service list is null or empty; the loading indicator has already
        // been hidden at this point.
        if (logisticList == null || logisticList.isEmpty()) return@launch
        val intent = Intent()
        intent.setClass(this@ShopVerifyInfoActivity, SubShopVerifyInfoActivity::class.java)
        intent.putExtra("INTENT_MODIFY_INFO_TYPE", 3)
        intent.putExtra("INTENT_MODIFY_INFO_DATA", registerInfo?.logistic_info)
        intent.putExtra("INTENT_ENABLE_MODIFY", false)
        // Defaults to false when the verify info is missing.
        intent.putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", registerInfo?.verify_info?.isVerifying ?: false)

        // Marks each entry enabled only if its logistic_type string equals the toString of some
        // available type. For example, available types [1, 3] enable the entries "1" and "3" and
        // disable "2". When arrayList is null, the flags are left as the server sent them.
        arrayList?.let {
            logisticList.forEach {  model ->

                model.enable = arrayList.any { logTp ->
                    logTp.toString() == model.logistic_type
                }
            }
        }

        intent.putExtra("INTENT_MODIFY_INFO_EX_DATA", logisticList)
        startActivityForResult(intent, 1638)
    }

    /**
     * The returned Job is ignored by every caller, so a refresh can overlap a running load, and
     * whichever load finishes last sets the views.
     */
    private fun loadVerifyInfo() = launch {
        showLoading()
        val data = suspendCancellableCoroutine<IndividualRegisterInfoModel?> { continuation ->
            NetworkClient.with(this@ShopVerifyInfoActivity)
                .request(GetVerifyInfoTaskParams(), GetVerifyInfoTask::class.java, ContinuationCallback(continuation))
        }
        // The result is assigned even when it is null, so a failed reload drops the earlier data
        // and later item clicks pass null.
        registerInfo = data
        hideLoading()
        // Called after every load, whether or not data came back, so the pull-to-refresh header is
        // reset each time.
        pullToRefreshLayout?.setRefreshState(0)
        registerInfo?.run {
            // With no verify_info, none of the views below change and they keep their previous
            // state.
            val verifyInfo = this.verify_info ?: return@run
            auditFlowView.updateStatus(verifyInfo)

            bindLogisticType(sibLogistic, registerInfo?.logistic_info?.logistic_type)

            // The waiting-time banner shows only while the submission is still under review.
            if (verifyInfo.isVerifying) {
                // 展示审核状态条
                tv_error_tips.text = "资料审核预计3-5个工作日，请耐心等待。如有问题，可联系咨询销售或撤销申请。"
                cl_error_tips.show()

            } else {
                cl_error_tips.hide()
            }
            // A failed review leaves only the retry button and hides the subtitle and the three
            // section items; any other state shows the items again.
            if (verifyInfo.isFailed) {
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

    private fun goToRegister() {
        val intent = Intent(this, IndividualRegActivity::class.java)
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * No loading indicator is shown here. A null result leaves the screen open with no toast.
     */
    private fun cancelVerification() = launch {
        val data = suspendCancellableCoroutine<SubmitVerifyInfoData?> { continuation ->
            NetworkClient.with(this@ShopVerifyInfoActivity)
                .request(CancelVerifyTaskParams(), CancelVerifyTask::class.java, ContinuationCallback(continuation))
        }
        if(data == null) return@launch
        showToast("已撤回审核")

        // Only customers are sent to the registration screen; every other user just leaves this
        // screen.
        if (CacheManager.isCustomer()) {
            val intent = Intent(this@ShopVerifyInfoActivity, IndividualRegActivity::class.java)
            if (this@ShopVerifyInfoActivity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * Reloads whenever the activity is brought back with a new intent; the intent itself is not
     * stored or read.
     */
    override fun onNewIntent(intent: Intent?) {
        loadVerifyInfo()
    }
}
