/*
 * Runs a two-step registration screen for an individual city-errand merchant: a basic-info form,
 * then a business-info form, swapped in and out of one NestedScrollView. currentView records which
 * form is showing, and bindStepUi, the Back and Next/commit listeners, returnToStart and
 * proceedSubmit all branch on whether it is the BusinessRegisterInfoView. Each form reports edits
 * through onInfoChanged into registerInfo, which requestData may replace with the saved model from
 * the server. Next on the basic step runs completeStep1 (input check, optional invite-code check,
 * identity check) before showing the business step. Commit there runs completeStep2, which
 * requires the protocol toggle to be on before it submits registerInfo.
 */
package com.solrodor.merchant.upgrade.c2e

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.ActivityUtil
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.IdentityCheckUtils
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.netservice.EnterpriseConfigTask
import com.solrodor.merchant.network.netservice.EnterpriseConfigTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTask
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.solrodor.merchant.upgrade.BasicRegisterInfoView
import com.solrodor.merchant.upgrade.BusinessRegisterInfoView
import com.solrodor.merchant.upgrade.RegisterInfoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CityErrandRegActivity : BaseActivity() {

    /**
     * Built in onCreate after setupViews. The idle handler in onCreate casts it without a null
     * check, so it must already be set by the time the queue goes idle.
     */
    private var basicInfoView: BasicRegisterInfoView? = null

    private var businessInfoView: BusinessRegisterInfoView? = null

    /**
     * Holds the form currently placed in the scroll view. A type check against
     * BusinessRegisterInfoView is the only way the code tells the two steps apart.
     */
    private var currentView: RegisterInfoView<*>? = null

    /**
     * Model that collects both forms' data and is sent by completeStep2. The onInfoChanged
     * callbacks look this property up on every call, so a model swapped in later by requestData
     * receives the edits made after the swap.
     */
    private var registerInfo: IndividualRegisterInfoModel? = null


    /**
     * Starts false and flips on each tap of imgProtocolToggle. Going back to the basic step does
     * not reset it.
     */
    private var agreedToProtocol: Boolean = false

    /**
     * 是否同意协议
     */
    fun isAgreedToProtocol(): Boolean {
        return agreedToProtocol
    }

    /** 上一步 */
    private fun backToPrevious() {

        // currentView is set before bindStepUi because bindStepUi picks the title from
        // currentView's type.
        currentView = basicInfoView
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(basicInfoView)
        findViewById<TextView>(R.id.tv_back).visibility = View.GONE
        findViewById<TextView>(R.id.tv_next).text = getStringFromRID(R.string.next)
        findViewById<LinearLayout>(R.id.llProtocol).visibility = View.GONE
        // Next is enabled unconditionally here. On the basic step a click still goes through
        // completeStep1's validation before anything moves on.
        findViewById<TextView>(R.id.tv_next).isEnabled = true
        bindStepUi()
    }

    /** 下一步 */
    private fun proceedNext() {
        findViewById<TextView>(R.id.tv_back).visibility = View.VISIBLE

        currentView = businessInfoView
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(businessInfoView)
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        findViewById<TextView>(R.id.tv_next).text = getStringFromRID(R.string.commit)
        findViewById<LinearLayout>(R.id.llProtocol).visibility = View.VISIBLE
        bindStepUi()
    }


    private fun proceedSubmit() {
        // 当前view是 BusinessRegisterInfoView 为? 提交
        if (currentView is BusinessRegisterInfoView) {
            completeStep2()
        } else {
            backToPrevious()
        }

    }

    /**
     * On the basic step this runs the basic-info checks of completeStep1; otherwise it closes
     * the screen.
     */
    private fun returnToStart() {
        if (currentView !is BusinessRegisterInfoView) {
            completeStep1()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_errand_register)
        setupViews()
        basicInfoView = BasicRegisterInfoView(this)
        businessInfoView = BusinessRegisterInfoView(this)

        // This must come after the two views are constructed: initStep attaches onInfoChanged
        // through safe calls, so on null views the callbacks would be skipped without any error.
        initStep()

        // The screen opens on the basic step and loads the saved info and the enterprise config.
        backToPrevious()
        // backToPrevious has already placed the basic view, so this removes and re-adds that same
        // currentView.
        showStepView()
        requestData()

        setTitle(getStringFromRID(R.string.individual_city_errand_title))

        // The handler runs once the main message queue is idle. Returning false removes it, so the
        // details load and refresh happen only once.
        Looper.myQueue().addIdleHandler {
            (basicInfoView as BasicRegisterInfoView).loadDetails()
            (basicInfoView as BasicRegisterInfoView).refreshLayout()
            false
        }

    }

    private fun setupViews() {

        // If the layout has no finishBtn, this returns before any listener below is attached,
        // including the tip cover, the protocol toggle, Back and Next.
        if (findViewById<View>(R.id.finishBtn) == null) {
            return
        }
        findViewById<View>(R.id.finishBtn).setOnClickListener(FinishClickListener(this))

        findViewById<View>(R.id.imgService).setOnClickListener(ContactClickListener(this))

        // The tip cover is shown only while the cached flag is unset. TipCoverClickListener sets
        // that flag and restores the light status bar.
        if (!CacheManager.getHasShowIndividualTip()) {
            val rl_individual_tip_cover = findViewById<RelativeLayout>(R.id.rl_individual_tip_cover)
            rl_individual_tip_cover.show()
            rl_individual_tip_cover.setOnClickListener(TipCoverClickListener(this))
            StatusBarHelper.setStatusBarDarkMode(this)
            // Window.statusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.color_translucent_20black)
            }
        }

        findViewById<TextView>(R.id.tv_next).setOnClickListener(NextClickListener(this))

        findViewById<View>(R.id.img_upgrade_error).setOnClickListener(RetryClickListener(this))

        findViewById<View>(R.id.tvProtocol).setOnClickListener(AgreementClickListener(this))

        val toggle = findViewById<ImageView>(R.id.imgProtocolToggle)
        toggle.setOnClickListener {
            agreedToProtocol = !isAgreedToProtocol()
            toggle.setImageResource(if (agreedToProtocol) R.drawable.select else R.drawable.un_select)
        }

        // Back returns to the basic step via backToPrevious.
        findViewById<TextView>(R.id.tv_back).setOnClickListener(NextStepClickListener(this))
        // A view keeps a single click listener, so this replaces the NextClickListener set above.
        // tv_next therefore runs completeStep1 on the basic step and completeStep2 on the business
        // step.
        findViewById<TextView>(R.id.tv_next).setOnClickListener(SubmitStepClickListener(this))
    }

    private fun requestData() {
        lifecycleScope.launch(Dispatchers.Main) {
            val account_info_model = CacheManager.getAccountInfoModel()
            // The comparison uses a safe call, so a null self_reg_info does not equal 0 and takes
            // the fetch branch. Only a status of exactly 0 skips the fetch and starts from an
            // empty model.
            if (account_info_model.self_reg_info?.verify_status == 0) {
                registerInfo = IndividualRegisterInfoModel()
            } else {
                val getVerifyInfoTaskParams = GetVerifyInfoTaskParams(type = "2")

                val res = network(this@CityErrandRegActivity, getVerifyInfoTaskParams, GetVerifyInfoTask::class.java)

                // Saved basic info is enough to unlock Next, because completeStep1 still validates
                // it on click.
                res?.basic_info?.let {
                    basicInfoView?.setData(it)
                    findViewById<TextView>(R.id.tv_next).isEnabled = true
                }

                res?.business_info?.let {
                    businessInfoView?.setData(it)
                }

                basicInfoView?.refreshView()


                // This replaces the model filled by initStep when the request returns one.
                res?.let { registerInfo = it }

                // Re-adds whichever form is current, so the form refreshes after setData.
                showStepView()
            }
            // Both branches reach this point, so inputs are enabled and Next is shown even when
            // the verify-info response was null.
            basicInfoView?.setInputEnabled(true)
            businessInfoView?.setInputEnabled(true)
            findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE

            // The enterprise config is requested only after the verify-info step above has
            // finished in this same coroutine. A null result leaves the cached config unchanged.
            val getEnterpriseDetailTaskParams = EnterpriseConfigTaskParams("7")
            val res = network(this@CityErrandRegActivity, getEnterpriseDetailTaskParams, EnterpriseConfigTask::class.java)

            res?.let {
                CacheManager.setEnterpriseConfigModel(it)
            }
        }
    }

    private fun initStep() {
        registerInfo = IndividualRegisterInfoModel()

        // A null basicInfo means the form is incomplete, so Next is disabled. A non-null value is
        // stored on the model and enables Next.
        basicInfoView?.onInfoChanged = { basicInfo ->
            registerInfo?.basic_info = basicInfo
            findViewById<TextView>(R.id.tv_next).isEnabled = basicInfo != null
        }

        businessInfoView?.onInfoChanged = { businessInfo ->
            registerInfo?.business_info = businessInfo
            findViewById<TextView>(R.id.tv_next).isEnabled = businessInfo != null
        }
    }

    private fun bindStepUi() {
        if (currentView is BusinessRegisterInfoView) {
            findViewById<TextView>(R.id.titleView).text = getStringFromRID(R.string.confirm_business_info)
        } else {
            findViewById<TextView>(R.id.titleView).text = getStringFromRID(R.string.enter_basic_info)
        }
    }

    private fun showStepView() {
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(currentView)
    }

    /**
     * The error panel and the next button are hidden while data reloads. requestData shows next
     * again once the saved info is handled.
     */
    private fun reloadView() {
        findViewById<View>(R.id.llLoadError).visibility = View.GONE
        findViewById<TextView>(R.id.tv_next).visibility = View.GONE

        requestData()
    }


    /**
     * Checks run in this order: form validity, then the invite code if one was entered, then
     * presence of basic_info, then the identity check. Any failure stops before the business step
     * is shown.
     */
    private fun completeStep1() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Comparing to true treats a null view the same as invalid input.
            if (basicInfoView?.isInputValid() != true) {
                return@launch
            }

            if (registerInfo?.basic_info?.inviter_token != null && registerInfo?.basic_info?.inviter_token?.isNotEmpty() == true) {
                showLoading()
                // The condition above ensures inviter_token is non-null and non-empty when it is
                // passed here.
                val params = InviteCodeVerifyTaskParams(registerInfo?.basic_info?.inviter_token!!, 2)

                val res = network(this@CityErrandRegActivity, params, InviteCodeVerifyTask::class.java)
                // Loading is hidden before the result is checked, so it closes on both outcomes.
                hideLoading()
                // Both a null response and is_validity false or null stop here without any toast
                // from this method.
                if (res?.is_validity != true) {
                    return@launch
                }
            }

            if (registerInfo?.basic_info == null) {
                showToast(R.string.plz_complete_base_verify_info)
                return@launch
            }

            // Missing name, ID card or city values are passed as empty strings. Only a success
            // callback moves the screen to the business step.
            IdentityCheckUtils.identityCheck(
                this@CityErrandRegActivity,
                registerInfo?.basic_info?.principal_name ?: "",
                registerInfo?.basic_info?.principal_id_card ?: "",
                registerInfo?.basic_info?.address_city_name ?: ""
            ) { success ->
                if (success) {
                    findViewById<TextView>(R.id.tv_back).show()
                    // Commit starts enabled only if business info already exists. For example, it
                    // may come from requestData's saved model or from earlier edits before going
                    // back.
                    findViewById<TextView>(R.id.tv_next).isEnabled = registerInfo?.business_info != null

                    findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
                    findViewById<NestedScrollView>(R.id.scrollView).addView(businessInfoView)
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)

                    currentView = businessInfoView
                    bindStepUi()
                    showStepView()
                    findViewById<TextView>(R.id.tv_next).text =
                        getStringFromRID(R.string.commit)
                    findViewById<LinearLayout>(R.id.llProtocol).show()
                }
            }
        }
    }

    /**
     * Only a non-null submit response closes the screen. On a null response the form stays open
     * and the user can tap commit again.
     */
    private fun completeStep2() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The protocol check comes before anything is built or sent, so an unchecked toggle
            // costs no request.
            if (!isAgreedToProtocol()) {
                showToast(R.string.plz_read_protocol_e_order)
                return@launch
            }

            // A fixed service code string that is passed into LogisticRegisterInfo with each
            // submission.
            val sfServiceItemCodes = "32768"

            val logisticInfo = LogisticRegisterInfo(sfServiceItemCodes)

            val verifyInfoTaskParams =
                SubmitVerifyInfoTaskParams(registerInfo?.basic_info, registerInfo?.business_info, logisticInfo)

            val res = network(this@CityErrandRegActivity, verifyInfoTaskParams, SubmitVerifyInfoTask::class.java)
            res?.let {
                showToast(R.string.submit_success)
                // Clears WebViewActivity through ActivityUtil before this screen finishes.
                ActivityUtil.clearActivity(WebViewActivity::class.java)
                finish()
            }
        }
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both forms, basic first.
        basicInfoView?.handleActivityResult(requestCode, resultCode, data)
        businessInfoView?.handleActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Builds a call dialog for the account's salesperson. If either the name or the phone is
         * empty, both the text and the number fall back to the customer-service resources, so the
         * dialog never pairs a name with a missing number.
         */
        fun Context.makeCall2DB(bdName: String, phoneNum: String) {
            var contactText = "联系业务员$bdName"
            var telPhoneNum = phoneNum
            if (bdName.isEmpty() || phoneNum.isEmpty()) {
                contactText = getString(R.string.call_cs_str)
                telPhoneNum = getString(R.string.customer_service_phone)
            }

            val dialog = CommonDialog.create(
                this, contactText, telPhoneNum, "呼叫", R.color.color_main_theme, "取消",
                CallConfirmListener(
                    this,
                    telPhoneNum
                ), DismissListener
            )

            dialog.show()
        }

        /**
         * Dismisses the dialog first and then dials the number that was chosen in makeCall2DB.
         */
        private class CallConfirmListener(
            private val context: Context,
            private val phoneNum: String
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, what: Int) {
                dialogInterface.dismiss()
                makeCall(context, phoneNum)
            }
        }

        /**
         * Holds no state, so one shared instance serves every dialog.
         */
        private object DismissListener : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, what: Int) {
                dialogInterface.dismiss()
            }
        }
    }

    private class FinishClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.finish()
        }
    }

    private class ContactClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Missing account fields become empty strings, which makes makeCall2DB use the
            // customer-service fallback.
            val bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
            val bdPhone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            activity.makeCall2DB(bdName, bdPhone)
        }
    }

    /**
     * Undoes setupViews' tip styling and stores the flag, so later openings of the screen do not
     * show the cover again.
     */
    private class TipCoverClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.findViewById<RelativeLayout>(R.id.rl_individual_tip_cover).visibility = View.GONE
            CacheManager.setHasShowIndividualTip(true)
            StatusBarHelper.setStatusBarLightMode(activity)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = getColorFromRID(R.color.white)
            }
        }
    }

    private class NextClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.reloadView()
        }
    }

    /**
     * Attached to the error image. It hides the error panel and Next, then reruns requestData.
     */
    private class RetryClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.reloadView()
        }
    }

    /**
     * Opens the electronic waybill agreement in a WebViewActivity with a fixed title and URL.
     */
    private class AgreementClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            WebViewActivity.start(activity, "示例快递电子运单协议", "https://agreement.example/e-waybill.html")
        }
    }

    private class NextStepClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (activity.currentView is BusinessRegisterInfoView) {
                activity.backToPrevious()
            } else {
                activity.backToPrevious()
            }
        }
    }

    /**
     * Routes by step: on the business step proceedSubmit leads to completeStep2, otherwise
     * returnToStart leads to completeStep1.
     */
    private class SubmitStepClickListener(private val activity: CityErrandRegActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (activity.currentView is BusinessRegisterInfoView) {
                activity.proceedSubmit()
            } else {
                activity.returnToStart()
            }
        }
    }

}
