/*
 * Runs a three-step individual registration wizard (basic info, business info, logistic info) by
 * swapping one step view at a time into a single scroll container. The shared registerInfo model
 * is first filled by loadRegisterData. Each step view's input-complete callback then writes its
 * own part into it, and the next button is enabled only while the current step's part is non-null.
 * currentStepView is the state that decides what next and back do, how the step indicator is
 * drawn, and which view receives activity results. Step one passes validation, an optional
 * invite-code check, a logistic-type fetch and an identity check before moving on; the last step
 * submits all three parts once the protocol box is ticked.
 */
package com.solrodor.merchant.upgrade.c2b

import androidx.lifecycle.lifecycleScope
import android.content.Context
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
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.IdentityCheckUtils
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.network.netservice.EnterpriseConfigTask
import com.solrodor.merchant.network.netservice.EnterpriseConfigTaskParams
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTask
import com.solrodor.merchant.network.netservice.InviteCodeVerifyTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.solrodor.merchant.upgrade.BasicRegisterInfoView
import com.solrodor.merchant.upgrade.BusinessRegisterInfoView
import com.solrodor.merchant.upgrade.LogisticRegisterInfoView
import com.solrodor.merchant.upgrade.RegisterInfoView
import com.solrodor.merchant.upgrade.fetchAvailableLogisticTypes
import kotlinx.coroutines.launch
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show

/**
 * Screen for filling in and submitting individual registration details, step by step.
 */
class IndividualRegActivity : BaseActivity() {

    // 子视图
    private var basicInfoView: BasicRegisterInfoView? = null
    /**
     * The three step views are built once in initStepViews and only detached, never rebuilt, when
     * steps switch, so each keeps what the user has entered.
     */
    private var businessInfoView: BusinessRegisterInfoView? = null
    private var logisticInfoView: LogisticRegisterInfoView? = null
    
    // 当前显示的子视图
    private var currentStepView: RegisterInfoView<*>? = null
    
    // 注册信息
    private var registerInfo: IndividualRegisterInfoModel? = null
    
    // 协议是否已阅读
    private var protocolAgreed: Boolean = false
    
    /**
     * Read by submitVerifyInfo, which refuses to submit while this is false; toggleProtocol is the
     * only writer.
     */
    fun isProtocolAgreed(): Boolean = protocolAgreed

    // 物流类型列表
    private var logisticTypes: ArrayList<Int>? = arrayListOf()
    
    // 城市名称
    var cityName: String = "北京"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_reg)
        initViews()
        bindTitleListeners()
        // Called after initViews so the step views already exist when the loaded data is pushed
        // into them.
        loadRegisterData()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        findViewById<TextView>(R.id.tv_base_title_center_text).text = ""
        findViewById<TextView>(R.id.tv_base_title_right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title_right_text).setText(R.string.call_bd)
        // The tip cover shows only until the user taps it once, because that tap sets
        // hasShowIndividualTip in bindTitleListeners.
        if (!CacheManager.getHasShowIndividualTip()) {
            findViewById<RelativeLayout>(R.id.rl_individual_tip_cover).visibility = View.VISIBLE
            // statusBarColor needs Lollipop or later; the status bar is darkened to match the
            // half-transparent cover and set back to white when the cover is dismissed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.trans_black50)
                StatusBarHelper.setStatusBarDarkMode(this)
            }
        }
        initStepViews()
        bindProtocolListeners()
        // 主线程空闲后再初始化基本信息视图
        Looper.myQueue().addIdleHandler {
            (basicInfoView as BasicRegisterInfoView).initOnIdle()
            // Returning false removes the idle handler after its first run, so initOnIdle runs
            // exactly once.
            false
        }
    }

    /**
     * The check icon and the tip text toggle the same flag; only the protocol title opens the
     * agreement page.
     */
    private fun bindProtocolListeners() {
        findViewById<ImageView>(R.id.iv_individual_service_protocol).setOnClickListener {
            toggleProtocol()
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol_tip).setOnClickListener {
            toggleProtocol()
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol).setOnClickListener {
            // Opens the agreement in WebViewActivity, using the string resource as the page title.
            WebViewActivity.start(this, getString(R.string.protocol_sftc_e_order), "https://agreement.example/e-order.html")
        }
    }

    /**
     * Flips the flag and the icon together, so the drawable always shows the current agreement
     * state.
     */
    private fun toggleProtocol() {
        if (protocolAgreed) {
            protocolAgreed = false
            findViewById<ImageView>(R.id.iv_individual_service_protocol).setImageResource(R.drawable.icon_round_unselected)
        } else {
            protocolAgreed = true
            findViewById<ImageView>(R.id.iv_individual_service_protocol).setImageResource(R.drawable.icon_round_selected)
        }
    }

    /**
     * 加载注册数据
     */
    fun loadRegisterData() {
        // Both requests run in order inside one launch, so the enterprise config is requested only
        // after the saved registration info is handled.
        lifecycleScope.launch {
            // Saved info is fetched unless verify_status is exactly 0; a missing self_reg_info
            // gives a null status, which also fetches.
            val status = CacheManager.getAccountInfoModel().self_reg_info?.verify_status
            if (status == null || status != 0) {
                // If this request returns null, cityName becomes "" and registerInfo starts as an
                // empty model, so the step callbacks still have somewhere to store their parts.
                val getVerifyInfo = network(this@IndividualRegActivity,
                    GetVerifyInfoTaskParams(), GetVerifyInfoTask::class.java
                )
                
                // 填充已有数据
                cityName = getVerifyInfo?.basic_info?.city_name ?: ""

                // Step one is current at this point, so saved basic info is enough to enable next.
                if (getVerifyInfo?.basic_info != null) {
                    basicInfoView?.setData(getVerifyInfo.basic_info!!)
                    findViewById<TextView>(R.id.tv_next).isEnabled = true
                }
                if (getVerifyInfo?.business_info != null)
                    businessInfoView?.setData(getVerifyInfo.business_info!!)
                if (getVerifyInfo?.logistic_info != null)
                    logisticInfoView?.setData(getVerifyInfo.logistic_info!!)
                
                // From here on, the step callbacks write into the server's model, or into a
                // fresh one when none came back.
                registerInfo = getVerifyInfo ?: IndividualRegisterInfoModel()
                
                // 重置按钮状态
                updateNextButtonState()
            } else {
                // 使用空数据
                registerInfo = IndividualRegisterInfoModel()
            }
            
            // 激活视图
            basicInfoView?.setActive(true)
            // The logistic view is left inactive here; it is activated only once logistic types
            // are known, in completeStep1 or when step three loads its list.
            businessInfoView?.setActive(true)

            // 获取企业配置
            val config = network(this@IndividualRegActivity,
                EnterpriseConfigTaskParams("1"), EnterpriseConfigTask::class.java
            )
            // The config is cached only on a non-null response; a failed call leaves the previous
            // cached value in place.
            if (config != null) {
                CacheManager.setEnterpriseConfigModel(config)
            }
        }
    }

    /**
     * 初始化各步骤视图
     */
    private fun initStepViews() {
        // The null check makes this idempotent, so the views and click listeners are set up only
        // once.
        if (basicInfoView == null) {
            basicInfoView = BasicRegisterInfoView(this@IndividualRegActivity).apply {
                // Each callback stores its step's part (null meaning incomplete) and enables next
                // only when that part is non-null.
                setOnInputComplete { basicInfo ->
                    registerInfo?.basic_info = basicInfo
                    this@IndividualRegActivity.findViewById<TextView>(R.id.tv_next).isEnabled = basicInfo != null
                }
            }
            
            businessInfoView = BusinessRegisterInfoView(this@IndividualRegActivity).apply {
                setOnInputComplete { businessInfo ->
                    registerInfo?.business_info = businessInfo
                    this@IndividualRegActivity.findViewById<TextView>(R.id.tv_next).isEnabled = businessInfo != null
                }
            }

            logisticInfoView = LogisticRegisterInfoView(this@IndividualRegActivity).apply {
                setOnInputComplete { logisticInfo ->
                    registerInfo?.logistic_info = logisticInfo
                    this@IndividualRegActivity.findViewById<TextView>(R.id.tv_next).isEnabled = logisticInfo != null
                }
            }
            
            // 默认显示基本信息
            currentStepView = basicInfoView
            // NestedScrollView takes a single direct child, which is why every step switch calls
            // removeAllViews before addView.
            findViewById<NestedScrollView>(R.id.scrollView).addView(basicInfoView)
            
            // 设置下一步按钮
            findViewById<TextView>(R.id.tv_next).setOnClickListener {
                // Dispatches on the current step: business fetches logistic data and shows step
                // three, logistic submits, and anything else is treated as step one.
                when (currentStepView) {
                    is BusinessRegisterInfoView -> { // 第三步
                        // The fetch runs in a coroutine while showLogisticStep below runs at once,
                        // so step three appears first and its list, city and types fill in when
                        // the response arrives. A null response or null list leaves the view as it
                        // was. The city falls back from basic info to the account's city, then to
                        // "".
                        lifecycleScope.launch {
                            // 获取物流信息并设置
                            network(this@IndividualRegActivity,
                                GetLogisticInfoTaskParams(
                                    registerInfo?.basic_info?.city_name ?: CacheManager.getAccountInfoModel().city_name ?: "",
                                    registerInfo?.basic_info?.longitude,
                                    registerInfo?.basic_info?.latitude,
                                    registerInfo?.basic_info?.product_type),
                                GetLogisticInfoTask::class.java
                            )?.logistic_list?.let {
                                // 填充物流信息视图
                                logisticInfoView?.setLogisticList(it)
                                logisticInfoView?.setCityName(registerInfo?.basic_info?.city_name ?: "")
                                // logisticTypes is the list computed in completeStep1.
                                logisticTypes?.let { it1 -> logisticInfoView?.setLogisticTypes(it1) }
                                logisticInfoView?.setActive(true)
                            }
                        }
                        showLogisticStep()
                    }
                    is LogisticRegisterInfoView -> { // 提交
                        submitVerifyInfo()
                    }
                    else -> { // 第一步
                        completeStep1()
                    }
                }
            }
            
            // 设置返回按钮
            findViewById<TextView>(R.id.tv_back).setOnClickListener {
                // From the business step back goes to basic; from any other step, in practice the
                // logistic step, it goes to business.
                if (currentStepView is BusinessRegisterInfoView) {
                    showBasicStep()
                } else {
                    showBusinessStep()
                }
            }
        }
    }

    /**
     * 更新下一步按钮状态
     */
    private fun updateNextButtonState() {
        // For example, on the business step with business_info still null, next is disabled; with
        // no current view it is always disabled.
        findViewById<TextView>(R.id.tv_next).isEnabled = when (currentStepView) {
            is BasicRegisterInfoView -> registerInfo?.basic_info != null
            is BusinessRegisterInfoView -> registerInfo?.business_info != null
            is LogisticRegisterInfoView -> registerInfo?.logistic_info != null
            else -> false
        }
    }
    
    /**
     * 切换回第一步(基本信息)
     */
    private fun showBasicStep() {
        findViewById<TextView>(R.id.tv_back).hide()
        findViewById<TextView>(R.id.tv_next).isEnabled = true
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(basicInfoView)
        currentStepView = basicInfoView
        updateStepIndicator()
        // Runs after the isEnabled = true above, so the button ends up enabled only when
        // basic_info is set.
        updateNextButtonState()
    }
    
    /**
     * 切换到第二步(经营信息)
     */
    private fun showBusinessStep() {
        findViewById<TextView>(R.id.tv_back).show()
        findViewById<TextView>(R.id.tv_next).isEnabled = true
        // Resets the label because the logistic step changes it to commit.
        findViewById<TextView>(R.id.tv_next).text = getStringFromRID(R.string.next_step)
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(businessInfoView)
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        currentStepView = businessInfoView
        updateStepIndicator()
        updateNextButtonState()
        // The protocol row belongs only to the logistic step, where submitting requires it.
        findViewById<LinearLayout>(R.id.llProtocol).hide()
    }
    
    /**
     * 完成第一步，校验物流权限信息，并进入第二步
     */
    private fun completeStep1() {
        // Order matters here: input validation, then the optional invite-code check, then the
        // logistic-type fetch, then the identity check. Any failure returns and leaves step one
        // showing.
        lifecycleScope.launch {
            // 基本信息完整性验证
            if (basicInfoView?.isInputValid() != true) return@launch

            // 邀请码验证
            if (!registerInfo?.basic_info?.inviter_token.isNullOrEmpty()) {
                // The invite code is checked only when a token was entered; a null response counts
                // as invalid, and both cases stop here.
                showLoading()
                val data = network(this@IndividualRegActivity,
                    InviteCodeVerifyTaskParams(registerInfo?.basic_info?.inviter_token!!, 1),
                    InviteCodeVerifyTask::class.java
                )
                val isValidity = data?.is_validity ?: false
                hideLoading()
                if (!isValidity) return@launch
            }

            // A second loading phase covers the logistic-type fetch.
            showLoading()
            if (registerInfo?.basic_info == null) {
                hideLoading()
                showToast(R.string.plz_complete_base_verify_info)
                return@launch
            }
            // 物流权限校验，生成可用物流权限列表
            logisticTypes?.clear()
            // fetchLogisticTypes derives the permitted types from the basic info; the resulting
            // list replaces the field and is later pushed into the logistic view.
            logisticTypes = this@IndividualRegActivity.fetchAvailableLogisticTypes(registerInfo?.basic_info!!)
            hideLoading()

            // With no permitted types, any saved logistic info is discarded and the wizard stays
            // on step one.
            if (logisticTypes.isNullOrEmpty()) {
                registerInfo?.logistic_info = null
                return@launch
            }
            // The identity check uses the principal's name, ID card and city; a false result keeps
            // the user on step one.
            IdentityCheckUtils.identityCheck(this@IndividualRegActivity,
                registerInfo?.basic_info?.principal_name ?: "",
                registerInfo?.basic_info?.principal_id_card ?: "",
                registerInfo?.basic_info?.address_city_name ?: "") { verifyResult ->
                if (!verifyResult) {
                    hideLoading()
                    return@identityCheck
                }
                // 重置不支持的物流信息
                if (!logisticTypes?.contains(registerInfo?.logistic_info?.logistic_type.toIntEx())!!)
                    registerInfo?.logistic_info = null
                // 重置物流信息视图
                logisticInfoView?.setData(null)
                // 更新、填充物流权限UI
                logisticTypes?.let { logisticInfoView?.setLogisticTypes(it) }
                logisticInfoView?.setActive(true)
                // 切换到第二步(经营信息)
                findViewById<TextView>(R.id.tv_back).show()
                // Mirrors showBusinessStep inline, with next enabled only if business info already
                // exists.
                findViewById<TextView>(R.id.tv_next).isEnabled = registerInfo?.business_info != null
                findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
                findViewById<NestedScrollView>(R.id.scrollView).addView(businessInfoView)
                findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                currentStepView = businessInfoView
                updateStepIndicator()
                updateNextButtonState()
            }
        }
    }
    
    /**
     * 切换到物流信息
     */
    private fun showLogisticStep() {
        findViewById<TextView>(R.id.tv_back).show()
        // The same next button becomes the submit button here, enabled only once logistic info is
        // complete.
        findViewById<TextView>(R.id.tv_next).isEnabled = registerInfo?.logistic_info != null
        findViewById<TextView>(R.id.tv_next).text = getStringFromRID(R.string.commit)
        findViewById<NestedScrollView>(R.id.scrollView).removeAllViews()
        findViewById<NestedScrollView>(R.id.scrollView).addView(logisticInfoView)
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        currentStepView = logisticInfoView
        updateStepIndicator()
        updateNextButtonState()
        // Shown here because submitVerifyInfo requires the protocol to be ticked.
        findViewById<LinearLayout>(R.id.llProtocol).show()
    }
    
    /**
     * 提交验证信息
     */
    private fun submitVerifyInfo() {
        lifecycleScope.launch {
            // Nothing is sent until the protocol is ticked; the toast asks the user to read it.
            if (!isProtocolAgreed()) {
                showToast(R.string.plz_read_protocol_e_order)
                return@launch
            }
            // All three parts are sent together, and any of them may be null.
            val result = network(this@IndividualRegActivity,
                SubmitVerifyInfoTaskParams(
                    registerInfo?.basic_info,
                    registerInfo?.business_info,
                    registerInfo?.logistic_info
                ),
                SubmitVerifyInfoTask::class.java
            )
            // Only a non-null result closes the screen; on null the user stays and can submit
            // again.
            if (result != null) {
                showToast(R.string.submit_success)
                finish()
            }
        }
    }
    
    /**
     * 更新步骤指示器
     */
    private fun updateStepIndicator() {
        // Finished steps get the gray finish icon and text color 999999, the current step gets
        // text color 333333, and step three's icon stays at half alpha until it is current.
        // Connector lines use the gradient up to the current step; on the business step, for
        // example, line12 uses the gradient and line23 stays plain.
        when (currentStepView) {
            is BusinessRegisterInfoView -> {
                // 第一步已完成，当前第二步
                findViewById<ImageView>(R.id.ivStep1).setImageResource(R.drawable.icon_finish_gray)
                findViewById<ImageView>(R.id.ivStep2).setImageResource(R.drawable.icon_step2)
                findViewById<ImageView>(R.id.ivStep2).alpha = 1f
                findViewById<ImageView>(R.id.ivStep3).alpha = 0.5f
                findViewById<TextView>(R.id.tvStep1).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.tvStep2).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tvStep3).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<ImageView>(R.id.ivStepLine12).setImageResource(R.drawable.gradient_verify_step2)
                findViewById<ImageView>(R.id.ivStepLine23).setImageResource(R.drawable.img_individual_regist_line)
            }
            is LogisticRegisterInfoView -> {
                // 第一步和第二步已完成，第三步当前
                findViewById<ImageView>(R.id.ivStep1).setImageResource(R.drawable.icon_finish_gray)
                findViewById<ImageView>(R.id.ivStep2).setImageResource(R.drawable.icon_finish_gray)
                findViewById<ImageView>(R.id.ivStep2).alpha = 1f
                findViewById<ImageView>(R.id.ivStep3).alpha = 1f
                findViewById<TextView>(R.id.tvStep1).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.tvStep2).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.tvStep3).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<ImageView>(R.id.ivStepLine12).setImageResource(R.drawable.gradient_verify_step2)
                findViewById<ImageView>(R.id.ivStepLine23).setImageResource(R.drawable.gradient_verify_step3)
            }
            else -> {   // 当前第一步
                findViewById<ImageView>(R.id.ivStep1).setImageResource(R.drawable.icon_step1)
                findViewById<ImageView>(R.id.ivStep2).setImageResource(R.drawable.icon_step2)
                findViewById<ImageView>(R.id.ivStep3).alpha = 0.5f
                findViewById<TextView>(R.id.tvStep1).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tvStep2).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.tvStep3).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<ImageView>(R.id.ivStepLine12).setImageResource(R.drawable.img_individual_regist_line)
                findViewById<ImageView>(R.id.ivStepLine23).setImageResource(R.drawable.img_individual_regist_line)
            }
        }
    }

    /**
     * 统一绑定标题事件
     */
    private fun bindTitleListeners() {
        // The left title icon closes the screen without saving anything.
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_base_title_right_text).setOnClickListener {
            // Shows a dialog for calling the business contact stored on the account, passing empty
            // strings when none is set.
            CallBdDialog.showContactDialog(
                this,
                CacheManager.getAccountInfoModel().individual_info?.BD_name ?: "",
                CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            )
        }
        // Dismissing the cover sets the flag, so the tip is never shown again, and restores the
        // light status bar.
        findViewById<RelativeLayout>(R.id.rl_individual_tip_cover).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_individual_tip_cover).visibility = View.GONE
            CacheManager.setHasShowIndividualTip(true)
            StatusBarHelper.setStatusBarLightMode(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.white)
            }
        }
    }

    /**
     * The companion is named CallBdDialog, so callers can write CallBdDialog.showContactDialog.
     */
    companion object CallBdDialog {
        fun showContactDialog(context: Context, bdName: String, phoneNum: String) {
            var title = "联系业务员$bdName"
            var contactNum = phoneNum
            // If either the name or the phone is empty, both title and number fall back to
            // customer service. For example, an empty name with a valid phone still dials the
            // customer service number.
            if (bdName.isEmpty() || phoneNum.isEmpty()) {
                title = context.getString(R.string.call_cs_str)
                contactNum = context.getString(R.string.customer_service_phone)
            }
            // The positive button dismisses the dialog and then dials contactNum; the negative
            // button only dismisses.
            CommonDialog.create(context, title, contactNum, "呼叫",
                    R.color.color_main_theme, "取消", { dialog, _ ->
                dialog.dismiss()
                makeCall(context, contactNum)
            }) { dialog, _ -> dialog.dismiss() }.show()
        }
    }

    /**
     * 转发Activity结果到当前步骤视图
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the step view showing at that moment, so a result arriving after a
        // step switch reaches the new step.
        currentStepView?.handleActivityResult(requestCode, resultCode, data)
    }
}
