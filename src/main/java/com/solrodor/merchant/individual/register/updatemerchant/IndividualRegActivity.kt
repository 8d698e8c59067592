/*
 * Runs a three-step form for verifying an individual merchant: basic info, then business info,
 * then logistic info. The three step views are swapped in and out of one scroll view, and all
 * three parts are submitted together at the end. Each step view is created once and reports its
 * input through a callback. That callback writes into the shared registerInfo model and turns the
 * next button on or off. currentStepView records which step is showing, and the next and back
 * buttons, the step indicator and the next-button state all branch on its runtime type. Network
 * calls are wrapped as suspending coroutines.
 */
package com.solrodor.merchant.individual.register.updatemerchant

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.croutines.ContinuationCallback
import com.solrodor.merchant.individual.register.BasicInfoView
import com.solrodor.merchant.individual.register.BusinessInfoView
import com.solrodor.merchant.individual.register.LogisticInfoView
import com.solrodor.merchant.individual.register.RegisterApi
import com.solrodor.merchant.individual.register.RegisterStepView
import com.solrodor.merchant.model.GetLogisticInfoModel
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.model.InviteCodeVerifyModel
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTask
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoData
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.evrario.network.NetworkClient

import kotlinx.android.synthetic.main.activity_individual_reg.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast

class IndividualRegActivity : BaseActivity() {
    private var basicInfoView: BasicInfoView? = null
    private var businessInfoView: BusinessInfoView? = null
    private var logisticInfoView: LogisticInfoView? = null
    /**
     * Its runtime type (BasicInfoView, BusinessInfoView or LogisticInfoView) is the only record of
     * which step is showing. Every routing `when` in the class depends on it.
     */
    private var currentStepView: RegisterStepView<*>? = null
    /**
     * Stays null until requestData assigns it. Until then, the safe-call writes in the step
     * callbacks do nothing, so input entered before loading finishes is not kept in the model.
     */
    private var registerInfo: IndividualRegisterInfoModel ? = null
    /**
     * Starts false and is flipped only by toggleProtocol. submitRegistration refuses to submit
     * while it is false.
     */
    private var protocolChecked = false

    fun isProtocolChecked() = protocolChecked

    /**
     * initViews must run before requestData. requestData fills the step views built in
     * initStepViews, and if they were still null, its safe calls would skip setData silently.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_reg)
        initViews()
        bindTitleClicks()
        requestData()

    }

    private fun initViews() {
        tv_base_title_center_text.text = ""
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.setText(R.string.call_bd)
        // The tip cover is shown until the user taps it once. The cover click handler in
        // bindTitleClicks sets the cache flag and restores the light status bar that is darkened
        // here to match the cover.
        if (!CacheManager.getHasShowIndividualTip()) {
            rl_individual_tip_cover.visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor =
                    getColorFromRID(R.color.trans_black50)
                StatusBarHelper.setStatusBarDarkMode(this)
            }
        }
        initStepViews()
        bindProtocolClicks()
  
    }

    private fun bindProtocolClicks() {
        // Tapping either the icon or the tip text toggles the same flag. The agreement link below
        // only opens a page and does not tick the box.
        iv_individual_service_protocol.setOnClickListener {
            toggleProtocol()
        }

        tv_individual_service_protocol_tip.setOnClickListener {
            toggleProtocol()
        }

        tv_individual_service_protocol.setOnClickListener {
            val title = getString(R.string.protocol_sftc_e_order)
            val url = "https://portal.example/crm/common/nologincheckrender/product/crm/page/electronicwaybillagreement"
            WebViewActivity.start(this , title , url)
        }
    }

    /**
     * Changes the flag and the icon together, so the icon always matches protocolChecked.
     */
    private fun toggleProtocol() {
        if (protocolChecked) {
            protocolChecked = false
            iv_individual_service_protocol.setImageResource(R.drawable.icon_round_unselected)
        } else {
            protocolChecked = true
            iv_individual_service_protocol.setImageResource(R.drawable.icon_round_selected)
        }
    }

     fun requestData(){
        launch {
            val selfRegInfo = CacheManager.getAccountInfoModel().self_reg_info
            // A self-registration status of 0 starts from an empty model and skips the fetch. Any
            // other status, or missing self-registration info, fetches the stored verification
            // data and fills each step view whose part is present.
            if (selfRegInfo != null && selfRegInfo.new_verity_status == 0) {
                // new_verity_status 为 0 时不拉取已有认证信息
                registerInfo = IndividualRegisterInfoModel()
            } else {
                // This local shadows the field. It is copied to the field only after the views are
                // filled.
                val registerInfo = suspendCancellableCoroutine<IndividualRegisterInfoModel?> { continuation ->
                    Network.of(this@IndividualRegActivity)
                        .request(GetVerifyInfoTaskParams(), GetVerifyInfoTask::class.java, ContinuationCallback(continuation))
                }
                registerInfo?.basic_info?.let {
                    basicInfoView?.setData(it)
                    // The basic step is the one showing at this point, so stored basic info is
                    // enough to allow moving on.
                    tv_next.isEnabled = true
                }

                registerInfo?.business_info?.let {
                    businessInfoView?.setData(it)
                }
                registerInfo?.logistic_info?.let {
                    logisticInfoView?.setData(it)
                }
                this@IndividualRegActivity.registerInfo = registerInfo ?: IndividualRegisterInfoModel()

                updateNextButtonState()
            }

            // Basic and business views become editable on both paths. The logistic view becomes
            // editable only once its list arrives.
            basicInfoView?.setEditable(true)
            businessInfoView?.setEditable(true)

            val logisticInfos = suspendCancellableCoroutine<GetLogisticInfoModel?> { continuation ->
                Network.of(this@IndividualRegActivity)
                    .request(GetLogisticInfoTaskParams(), GetLogisticInfoTask::class.java, ContinuationCallback(continuation))
            }

            // A null response or a missing list leaves the logistic view without choices and not
            // editable.
            logisticInfos?.logistic_list?.also {
                //获取物流信息列表
                logisticInfoView?.setLogisticList(it)
                logisticInfoView?.setEditable(true)
            }
        }

    }

    private fun initStepViews() {
        // The null check makes this setup run only once, so listeners and the first view are never
        // added twice.
        if (basicInfoView == null) {
            basicInfoView = BasicInfoView(this)
            // Each callback treats null info as incomplete input. Null disables the next button,
            // and non-null enables it.
            basicInfoView?.setOnInputComplete { info ->
                registerInfo?.basic_info = info
                tv_next.isEnabled = info != null
            }
            businessInfoView = BusinessInfoView(this)
            businessInfoView?.setOnInputComplete { info ->
                registerInfo?.business_info = info
                tv_next.isEnabled = info != null
            }
            logisticInfoView = LogisticInfoView(this)
            logisticInfoView?.setOnInputComplete { info ->
                registerInfo?.logistic_info = info
                tv_next.isEnabled = info != null
            }
            currentStepView = basicInfoView
            //展示基本信息
            scrollView.addView(basicInfoView)
            // 设置下一步按钮的点击事件
            tv_next.setOnClickListener {
                // The basic step goes through proceedFromBasic, which validates and fetches before
                // it switches. The business step moves straight to logistics. The logistic step
                // submits.
                when (currentStepView) {
                    is BusinessInfoView ->  {
                        showLogisticStep()
                    }
                    is LogisticInfoView ->  {
                        submitRegistration()
                    }
                    else -> proceedFromBasic()
                }
            }

            tv_back.setOnClickListener {
                // From the business step, back returns to basic. From any other step, it returns
                // to business.
                when (currentStepView) {
                    is BusinessInfoView -> showBasicStep() // 返回到基本信息布局
                    else -> showBusinessStep() // 其他情况，返回到业务信息布局
                }
            }
        }
    }

    /**
     * Recomputes from the model, not from the last callback. After a step switch, the button
     * reflects whether that step's part is already stored. An unknown step type disables it.
     */
    private fun updateNextButtonState() {
        tv_next.isEnabled = when (currentStepView) {
            is BasicInfoView -> registerInfo?.basic_info != null
            is BusinessInfoView -> registerInfo?.business_info != null
            is LogisticInfoView -> registerInfo?.logistic_info != null
            else -> false
        }
    }

    /**
     * Shows the basic step and restores its indicator. The next-button state is recomputed last,
     * which overrides the unconditional enable above.
     */
    private fun showBasicStep() {
        tv_back.show()
        tv_next.isEnabled = true
        scrollView.removeAllViews()
        scrollView.addView(basicInfoView)
        currentStepView = basicInfoView
        updateStepIndicator()
        updateNextButtonState()
  
    }

    /**
     * Shows the business step with the next label and the protocol row restored, and scrolls to
     * the top so the new step starts at its first field.
     */
    private fun showBusinessStep() {
        tv_back.hide()
        tv_next.isEnabled = true
        this.tv_next.text = getStringFromRID(R.string.next_step)
        this.scrollView.removeAllViews()
        this.scrollView.addView(businessInfoView)
        this.scrollView.scrollTo(0, 0)
        this.currentStepView = businessInfoView
        updateStepIndicator()
        updateNextButtonState()
        llProtocol.show()
    }

    private fun proceedFromBasic() {
        launch {
            // A null basicInfoView ends the coroutine. A failed checkInput keeps the user on the
            // basic step with nothing sent.
            if (basicInfoView?.checkInput()?:return@launch) {
                //验证邀请码

                val inviterToken = registerInfo?.basic_info?.inviter_token
                // The invite code is verified only when one was entered. A null response counts as
                // invalid, which shows a toast and keeps the basic step.
                if (!inviterToken.isNullOrEmpty()) {
                    showLoading()
                    val verifyInfoData = suspendCancellableCoroutine<InviteCodeVerifyModel?> { continuation ->
                        Network.of(this@IndividualRegActivity)
                            .request(InviteCodeVerifyTaskParams(registerInfo?.basic_info?.inviter_token!!), InviteCodeVerifyTask::class.java, ContinuationCallback(continuation))
                    }
                    
                    val isValidity = verifyInfoData?.is_validity() ?: false
                    hideLoading()
                    if (!isValidity) {
                        showToast(R.string.inviter_code_error)
                        return@launch
                    }
                }
                
                showLoading()
                //获取合法物流列表
                if (registerInfo?.basic_info == null) {
                    hideLoading()
                    showToast(R.string.plz_complete_base_verify_info)
                    return@launch
                }
                // Asks for the logistic types allowed for this basic info. The result decides
                // whether the flow may continue.
                val logisticList = RegisterApi.requestLogisticTypes(
                    this@IndividualRegActivity,
                    registerInfo?.basic_info!!
                )
                hideLoading()
                // A null or empty list clears any logistic info and does not switch views, so the
                // user stays on the basic step.
                if (logisticList.isNullOrEmpty()) {
                    registerInfo?.logistic_info = null
                } else {
                    // Stored logistic info is dropped when its type, converted with toIntEx, is
                    // not in the allowed list. For example, with an allowed list of [1, 2], a
                    // stored type converting to 3 is cleared, while one converting to 2 is kept.
                    if (!logisticList.contains(registerInfo?.logistic_info?.logistic_type.toIntEx())) {  // 物流类型被清空
                        registerInfo?.logistic_info = null
                        logisticInfoView?.setData(null)
                    }
                    // Limits the logistic view to the types just returned, so later choices match
                    // the current basic info.
                    logisticInfoView?.setValidLogisticTypes(logisticList)
                    logisticInfoView?.setEditable(true)
                    tv_back.show()
                    // The button is on only if business info is already stored.
                    // updateNextButtonState below computes the same value for the business step.
                    tv_next.isEnabled = (registerInfo?.business_info != null)
                    scrollView.removeAllViews()
                    scrollView.addView(businessInfoView)
                    scrollView.scrollTo(0, 0)
                    currentStepView = businessInfoView
                    updateStepIndicator()
                    updateNextButtonState()
                }
            }
        }
    }

    /**
     * Shows the last step. The next button becomes the commit button and is on only when logistic
     * info is stored.
     */
    private fun showLogisticStep() {
        tv_back.hide()
        tv_next.isEnabled = (registerInfo?.logistic_info != null)
        tv_next.text = getStringFromRID(R.string.commit)
        scrollView.removeAllViews()
        scrollView.addView(logisticInfoView)
        scrollView.scrollTo(0, 0)
        currentStepView = logisticInfoView
        updateStepIndicator()
        updateNextButtonState()
        llProtocol.hide()
        
    }

    /**
     * Checks the protocol before any request. All three parts are sent even if some are null, and
     * a null result keeps the user on the page without a message here.
     */
    private fun submitRegistration() {
        launch {
            if (!isProtocolChecked()) {
                    showToast(R.string.plz_read_protocol_e_order)
                    return@launch
            }
            val result = suspendCancellableCoroutine<SubmitVerifyInfoData?> { continuation ->
                Network.of(this@IndividualRegActivity)
                    .request(
                        SubmitVerifyInfoTaskParams(
                            registerInfo?.basic_info,
                            registerInfo?.business_info,
                            registerInfo?.logistic_info
                        ), SubmitVerifyInfoTask::class.java, ContinuationCallback(continuation)
                    )
            }
            // Only a non-null result counts as success, which shows a toast and closes the
            // activity.
            if (result != null) {
                //提交成功
                showToast(R.string.submit_success)
                finish()
            }
        }
    }

    /**
     * A later step marks earlier steps with the finished icon and grey text. The current step has
     * dark text, and an upcoming step is dimmed to half alpha. Any type other than business or
     * logistic falls into the basic layout.
     */
    private fun updateStepIndicator() {
        when (currentStepView) {
            is BusinessInfoView -> {
                ivStep1.setImageResource(R.drawable.icon_finish_gray)
                ivStep2.setImageResource(R.drawable.icon_step2)
                ivStep2.alpha = 1.0f
                ivStep3.alpha = 0.5f
                tvStep1.setTextColor(resources.getColor(R.color.color_999999))
                tvStep2.setTextColor(resources.getColor(R.color.color_333333))
                tvStep3.setTextColor(resources.getColor(R.color.color_999999))
                ivStepLine12.setImageResource(R.drawable.gradient_verify_step2)
                ivStepLine23.setImageResource(R.drawable.img_individual_regist_line)
            }
            is LogisticInfoView -> {
                ivStep1.setImageResource(R.drawable.icon_finish_gray)
                ivStep2.setImageResource(R.drawable.icon_finish_gray)
                ivStep2.alpha = 1.0f
                ivStep3.alpha = 1.0f
                tvStep1.setTextColor(resources.getColor(R.color.color_999999))
                tvStep2.setTextColor(resources.getColor(R.color.color_999999))
                tvStep3.setTextColor(resources.getColor(R.color.color_333333))
                ivStepLine12.setImageResource(R.drawable.gradient_verify_step2)
                ivStepLine23.setImageResource(R.drawable.gradient_verify_step3)
            }
            else -> {
                ivStep1.setImageResource(R.drawable.icon_step1)
                ivStep2.setImageResource(R.drawable.icon_step2)
                ivStep3.alpha = 0.5f
                tvStep1.setTextColor(resources.getColor(R.color.color_333333))
                tvStep2.setTextColor(resources.getColor(R.color.color_999999))
                tvStep3.setTextColor(resources.getColor(R.color.color_999999))
                ivStepLine12.setImageResource(R.drawable.img_individual_regist_line)
                ivStepLine23.setImageResource(R.drawable.img_individual_regist_line)
            }
        }
    }

    private fun bindTitleClicks() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        tv_base_title_right_text.setOnClickListener {
            // A missing BD name or phone becomes an empty string. showCallDialog treats that as
            // having no BD and falls back to customer service.
            val bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name?:""
            val bdPhoneNum = CacheManager.getAccountInfoModel().individual_info?.BD_phone?:""
            this@IndividualRegActivity.showCallDialog(
                bdName,
                bdPhoneNum
            )
        }
        // Reverses what initViews did for the tip cover. Setting the cache flag keeps the cover
        // hidden on later visits.
        rl_individual_tip_cover.setOnClickListener {
            rl_individual_tip_cover.visibility = View.GONE
            CacheManager.setHasShowIndividualTip(true)
            StatusBarHelper.setStatusBarLightMode(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.white)
            }
        }
    }

    /**
     * Forwards results only to the step showing now, so a result that arrives after a step switch
     * goes to the new step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (currentStepView != null) {
            currentStepView?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object{
        /**
         * 认证流程拨打客服或当前对接bd的窗口，内部持有传入的context对象，需注意内存泄漏风险
        电话号码获取流程：先从bd信息中取，若取不到则使用客服电话
         */
        fun Context.showCallDialog(bdName : String ,  phoneNum: String){
            // The BD title and number are used only when both the name and the phone are
            // non-empty. Otherwise both are replaced by the customer service strings.
            var title = "联系业务员$bdName"
            var phone = phoneNum
            if (bdName.isEmpty() || phoneNum.isEmpty()) {
                title = getString(R.string.call_cs_str)
                phone = getString(R.string.customer_service_phone)
            }
            // The confirm button dials the chosen number, and the cancel button only dismisses the
            // dialog.
            CommonDialog.create(
                this,
                title,
                phone,
                "呼叫",
                R.color.color_main_theme,
                "取消",
                CallClickListener(this, phone),
                DismissClickListener
            ).show()
        }

        /**
         * Keeps the context and number given at dialog creation. It dismisses the dialog before
         * dialing, so the dialog does not stay on screen behind the call.
         */
        private class  CallClickListener( private val context: Context ,   private val phoneNum: String ) : DialogInterface.OnClickListener{
            override fun onClick(dialogInterface : DialogInterface , i: Int) {
                dialogInterface.dismiss()
                makeCall(context , phoneNum)
            }

        }
        
        /**
         * Holds no state, so one shared instance serves every dialog.
         */
        private object  DismissClickListener: DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.dismiss()
            }
        }
    }
}
