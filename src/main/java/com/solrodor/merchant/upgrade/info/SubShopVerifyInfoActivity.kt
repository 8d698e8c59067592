/*
 * Shows one section of a sub-shop's registration data (basic info, business qualification or
 * logistics, chosen by the intent's modify type) and returns the edited data to the caller.
 * initViews picks a RegisterInfoView and passes it to addContentView, which seeds it from intent
 * extras and wires onInputComplete. That callback stores the form's Serializable result in
 * infoData and toggles the next button. save validates according to the current view type and
 * packs infoData into a result intent, running an identity check first for basic info. currentView
 * must be assigned in addContentView before save, updateEditState or onActivityResult run, or the
 * lateinit access throws.
 */
package com.solrodor.merchant.upgrade.info

import androidx.lifecycle.lifecycleScope
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.IdentityCheckUtils
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.toPx
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.EnterpriseConfigModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.netservice.EnterpriseConfigTask
import com.solrodor.merchant.network.netservice.EnterpriseConfigTaskParams
import com.solrodor.merchant.upgrade.BasicRegisterInfoView
import com.solrodor.merchant.upgrade.BusinessRegisterInfoView
import com.solrodor.merchant.upgrade.CeBasicRegisterInfoView
import com.solrodor.merchant.upgrade.LogisticRegisterInfoView
import com.solrodor.merchant.upgrade.RegisterInfoView
import com.solrodor.merchant.upgrade.fetchAvailableLogisticTypes
import com.evrario.network.NetworkClient
import com.solrodor.merchant.common.croutines.network
import java.io.Serializable
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show

/**
 * 子店铺信息认证页面
 */
class SubShopVerifyInfoActivity : BaseActivity() {

    companion object

    /**
     * The view calls this with null while the form is incomplete, which disables the next button,
     * and with the finished object once it is complete; save reads the value from infoData.
     */
    private val onInputComplete: (complete: Serializable?) -> Unit = {
        findViewById<TextView>(R.id.btn_next).isEnabled = it != null
        infoData = it
    }
    private var infoData: Serializable? = null // 最终保存的数据
    /**
     * Whatever is assigned, the getter reports false while the view-only extra is true, so
     * view-only launches can never enter edit mode.
     */
    private var isEditable: Boolean = false
        get() = if (intent?.getBooleanExtra(
                "INTENT_IS_FROM_VIEW_ONLY",
                false
            ) == true
        ) {
            false
        } else field

    /**
     * Set only by addContentView; a modify type outside 1..3 finishes the activity without
     * assigning it.
     */
    private lateinit var currentView: RegisterInfoView<*>

    /**
     * The setter keeps the stored flag and the round check icon in step; save refuses the
     * logistics form until this is true.
     */
    private var protocolChecked: Boolean = false
        set(value) {
            if (!value) {
                field = false
                findViewById<ImageView>(R.id.iv_individual_service_protocol).setImageResource(R.drawable.icon_round_unselected)
            } else {
                field = true
                findViewById<ImageView>(R.id.iv_individual_service_protocol).setImageResource(R.drawable.icon_round_selected)
            }
        }

    /**
     * 1 is basic info, 2 is business qualification, 3 is logistics; save echoes this value back in
     * the result.
     */
    private var modifyInfoType = 0

    private fun setupProtocol() {
        findViewById<LinearLayout>(R.id.llProtocol).show()
        // The icon and its tip text both toggle the same flag, so tapping either one checks or
        // unchecks the agreement.
        findViewById<ImageView>(R.id.iv_individual_service_protocol).setOnClickListener {
            protocolChecked = !protocolChecked
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol_tip).setOnClickListener {
            protocolChecked = !protocolChecked
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol).setOnClickListener {
            val url =
                "https://agreement.example/armor/agreement/e04c98a3-90e2-45db-aa3d-d19f36ce88a1.html"
            WebViewActivity.start(
                this,
                "示例电子运单协议",
                url
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_shop_verify_info)
        initViews()
    }

    /**
     * 确定界面的初始化逻辑
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener {
            finish()
        }
        // The "re-edit" title button switches the form to edit mode once and then hides itself.
        with(findViewById<TextView>(R.id.tv_base_title_right_text)) {
            text = "重新编辑"
            setOnClickListener {
                updateEditState()
                it.hide()
            }
        }
        modifyInfoType = intent.getIntExtra(
            "INTENT_MODIFY_INFO_TYPE",
            0
        )
        isEditable = intent.getBooleanExtra(
            "INTENT_ENABLE_MODIFY",
            false
        )
        findViewById<TextView>(R.id.btn_next).setOnClickListener { save(modifyInfoType) }
        // Logistics (type 3) never shows the re-edit button, because its edit controls are
        // revealed directly below when the screen is editable.
        findViewById<TextView>(R.id.tv_base_title_right_text).visibility =
            if (isEditable && modifyInfoType != 3) View.VISIBLE else View.GONE
        when (modifyInfoType) {
            1 -> {
                findViewById<TextView>(R.id.tvTitle).text = "基本信息"

                // The INTENT_IS_CE extra picks between the two basic-info form variants.
                val view =
                    if (intent.getBooleanExtra(
                            "INTENT_IS_CE", false
                        )
                    ) CeBasicRegisterInfoView(
                        this
                    )
                    else BasicRegisterInfoView(this)
                addContentView(view)// 基本信息界面
                // The response is only cached in CacheManager; nothing on this screen reads it
                // directly.
                loadEnterpriseConfig()
            }
            2 -> {
                findViewById<TextView>(R.id.tvTitle).text = "营业资质"
                addContentView(BusinessRegisterInfoView(this))// 营业资质界面
            }
            3 -> { // 物流信息界面
                findViewById<TextView>(R.id.tvTitle).also {
                    it.hide()
                }
                // For logistics, the next button and the protocol row appear only when editing is
                // allowed, so a read-only launch has no way to save.
                if (isEditable) {
                    findViewById<ConstraintLayout>(R.id.tv_next).show()
                    setupProtocol()
                }
                val view = LogisticRegisterInfoView(this)
                view.setInVerify(
                    intent.getBooleanExtra(
                        "INTENT_MODIFY_INFO_IS_VERIFYING", false
                    )
                )
                // A missing or differently typed extra becomes null through the safe cast instead
                // of throwing.
                view.setCurrentLogistic(intent.getSerializableExtra("INTENT_CURRENT_INFO_DATA") as? LogisticRegisterInfo)
                (intent.getSerializableExtra(
                    "INTENT_MODIFY_INFO_EX_DATA"
                ) as? ArrayList<*>)?.let { view.setExtraData(it) }
                addContentView(view)
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * launchRequest runs the block; suspendCancellableCoroutine turns the callback-style network
     * request into a suspending call that resumes with the response data or null.
     */
    private fun loadEnterpriseConfig() {
        lifecycleScope.launch {
            val response: EnterpriseConfigModel? = network(this@SubShopVerifyInfoActivity,
                    EnterpriseConfigTaskParams(),
                    EnterpriseConfigTask::class.java
            )

            response?.run {
                CacheManager.setEnterpriseConfigModel(response)
            }
        }
    }

    /**
     * Runs in a coroutine so the suspending fetch can complete before the result is set; each
     * validation failure returns from launch and leaves the screen open.
     */
    private fun save(modifyType: Int) {
        lifecycleScope.launch {
            // Only the basic-info and logistics views have pre-checks; the business qualification
            // view goes straight on.
            when (currentView) {
                is BasicRegisterInfoView -> if (!(currentView as BasicRegisterInfoView).isValid()) {
                    return@launch
                }
                is LogisticRegisterInfoView ->
                    if (!protocolChecked) {
                        showToast(R.string.plz_read_protocol_e_order)
                        return@launch
                    }
            }
            onStatEvent(
                this@SubShopVerifyInfoActivity,
                StatEvent.logistic_save_click
            )
            // 将数据对象存入 Intent
            val intent = Intent()

            // A null infoData skips both extras, so the caller receives result 1638 with an empty
            // intent.
            infoData?.let {
                if (it is BasicRegisterInfo) {
                    val list =
                        this@SubShopVerifyInfoActivity.fetchAvailableLogisticTypes(it)
                    // For basic info, an empty or null list from fetch stops the save completely,
                    // before any result is set.
                    if (list == null || list.isEmpty()) {
                        return@launch
                    }
                }
                intent.putExtra("INTENT_MODIFY_INFO_TYPE", modifyType)
                intent.putExtra("INTENT_MODIFY_INFO_DATA", infoData!!)
            }

            // infoData is copied into a local val so the smart cast to BasicRegisterInfo holds
            // inside the callback.
            val info = infoData
            if (info is BasicRegisterInfo) {
                // Missing name, ID card or city values are passed as empty strings; the activity
                // closes only when the check reports success, and otherwise stays open.
                IdentityCheckUtils.identityCheck(
                    this@SubShopVerifyInfoActivity,
                    info.principal_name ?: "",
                    info.principal_id_card ?: "",
                    info.address_city_name ?: ""
                ) { success ->
                    if (success) {
                        setResult(1638, intent)
                        finish()
                    }
                }
            } else {
                setResult(1638, intent)
                finish()
            }
        }
    }

    /**
     * Reveals the next button and changes the form's editability; logistics only shows the
     * protocol row and passes false to setEditable.
     */
    private fun updateEditState() {
        findViewById<TextView>(R.id.tv_base_title_right_text).hide()
        findViewById<ConstraintLayout>(R.id.tv_next).show()
        if (modifyInfoType == 3) {
            findViewById<LinearLayout>(R.id.llProtocol).show()
            currentView.setEditable(false)
        } else {
            currentView.setEditable(isEditable = true)
        }
    }

    /**
     * 由加载的内容来设置数据是否可以编辑
     */
    private fun <DATA : Serializable, VIEW : RegisterInfoView<DATA>> addContentView(view: VIEW) {
        // Must be assigned before updateEditState below, which reads currentView.
        currentView = view
        // The unchecked cast gives null when the extra is missing or not a DATA, and both cases
        // take the no-data branch.
        val data = intent.getSerializableExtra("INTENT_MODIFY_INFO_DATA") as? DATA
        view.setOnInputComplete(onInputComplete)
        // Example: a basic-info launch with no data extra forces isEditable true and opens the
        // form in edit mode straight away.
        if (data == null) { // 没有给出数据的话默认是一个可以编辑的状态（表单未填写完时）
            if (currentView !is LogisticRegisterInfoView) { // 物流界面特殊处理
                isEditable = true
                updateEditState()
            } else {
                // Logistics stays read-only even without data; its edit controls come only from
                // initViews or the re-edit path.
                view.setData(data)
                view.setEditable(false)
            }
        } else {
            view.setData(data)
            view.setEditable(false)
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).also {
            it.bottomMargin = 200.toPx()
        }
        // The bottom margin keeps the content clear of the bottom button.
        findViewById<NestedScrollView>(R.id.scrollView).addView(view, params)
    }

    /**
     * 处理从别的Activity返回来的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every returned result is forwarded to the current form, which handles its own request
        // codes.
        currentView.handleActivityResult(requestCode, resultCode, data)
    }
}
