/*
 * Shows one step of a shop registration form for viewing or re-editing, and the step is chosen by
 * the INTENT_MODIFY_INFO_TYPE extra. Types 1 and 2 bind a basic-info view or a qualification view.
 * Type 3 binds a logistic view with extra data and a protocol checkbox, and any other value
 * finishes at once. bindView seeds the step from INTENT_MODIFY_INFO_DATA and wires
 * onInputComplete, which enables the next button. saveAndFinish validates the input, submits basic
 * info if needed and returns the data with result code 1638.
 */
package com.solrodor.merchant.individual.register

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.toPx
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.LogisticRegisterInfo
import java.io.Serializable
import kotlinx.coroutines.launch

class SubShopVerifyInfoActivity : BaseActivity() {
    /**
     * Assigned only in bindView, so updateViewState, saveAndFinish and onActivityResult all rely
     * on initViews having bound a view first.
     */
    private lateinit var currentView: RegisterStepView<out Serializable>
    private var inputData: Serializable? = null

    private var enableModify = false
    /**
     * The step view passes null while its input is invalid, which disables the next button and
     * clears inputData in one step.
     */
    private val onInputComplete = { isInputCorrect: Serializable? ->
        findViewById<TextView>(R.id.btn_next).isEnabled = (isInputCorrect != null)
        inputData = isInputCorrect
    }
    private var protocolAgreed = false

    private fun canModify(): Boolean {
        // Editing needs both the view-only extra to be absent or false and enableModify to be set.
        // For example, view-only true with enableModify true gives false.
        return !(intent?.getBooleanExtra("INTENT_IS_FROM_VIEW_ONLY", false) ?: false) && enableModify
    }

    private fun initProtocolViews() {
        findViewById<LinearLayout>(R.id.llProtocol).show()
        findViewById<ImageView>(R.id.iv_individual_service_protocol).setOnClickListener {
            toggleProtocol()
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol_tip).setOnClickListener {
            toggleProtocol()
        }
        findViewById<TextView>(R.id.tv_individual_service_protocol).setOnClickListener {
            WebViewActivity.start(this, getString(R.string.protocol_sftc_e_order),
                    "https://shopic.example/crm/common/nologincheckrender/product/crm/page/electronicwaybillagreement")
        }
    }

    /**
     * Both the icon and the tip text call this, so a click on either one flips the flag and the
     * icon together.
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


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_shop_verify_info)
        initViews()
    }

    // 1: basic info, 2: business qualification, 3: logistic info
    private var modifyType = 0

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_base_title_right_text).also {
            it.text = "重新编辑"
        }.setOnClickListener {
            updateViewState()
            it.hide()
        }
        // Both extras must be read before the canModify check below, because canModify depends on
        // enableModify.
        modifyType = intent.getIntExtra("INTENT_MODIFY_INFO_TYPE", 0)
        enableModify = intent.getBooleanExtra("INTENT_ENABLE_MODIFY", false)
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            saveAndFinish(modifyType)
        }
        // For type 3 the re-edit button always stays hidden, and editing is offered instead
        // through tv_next and the protocol views when canModify is true.
        if (!canModify() || modifyType == 3) {
            findViewById<TextView>(R.id.tv_base_title_right_text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_base_title_right_text).visibility = View.VISIBLE
        }
        when (modifyType) {
            1 -> {
                findViewById<TextView>(R.id.tvTitle).text = "基本信息"
                bindView(BasicRegisterInfoView(this))
            }
            2 -> {
                findViewById<TextView>(R.id.tvTitle).text = "营业资质"
                bindView(BusinessInfoView(this))
            }
            3 -> {
                findViewById<View>(R.id.tvTitle).hide()
                if (canModify()) {
                    findViewById<View>(R.id.tv_next).show()
                    initProtocolViews()
                }
                bindView(LogisticInfoView(this).also { view ->
                    view.setInVerify(intent.getBooleanExtra("INTENT_MODIFY_INFO_IS_VERIFYING", false))
                    view.setCurrentLogistic(intent.getSerializableExtra("INTENT_CURRENT_INFO_DATA") as? LogisticRegisterInfo)
                    (intent.getSerializableExtra("INTENT_MODIFY_INFO_EX_DATA") as? ArrayList<LogisticBrand>)?.let { list ->
                        view.setExData(list)
                    }
                })
            }
            else -> {
                finish()
            }
        }
    }

    private fun saveAndFinish(modifyType: Int) {
        launch {
            // Only the basic-info step has an explicit validity check here, and only the logistic
            // step needs the protocol to be agreed. The business step goes straight on.
            if (currentView is BasicRegisterInfoView) {
                if (!(currentView as BasicRegisterInfoView).isInputValid()) {
                    return@launch
                }
            } else if (currentView is LogisticInfoView) {
                if (!protocolAgreed) {
                    showToast(R.string.plz_read_protocol_e_order)
                    return@launch
                }
            }
            val intent = Intent()
            // Basic info is submitted before returning, and a null or empty result keeps the user
            // on this screen. When inputData is null, the caller still gets 1638, but with no type
            // or data extras.
            if (inputData != null) {
                if (inputData is BasicRegisterInfo) {
                    val result = this@SubShopVerifyInfoActivity.submitBasicInfo(inputData as BasicRegisterInfo)
                    if (result.isNullOrEmpty()) {
                        return@launch
                    }
                }
            } else {
                setResult(1638, intent)
                finish()
                return@launch
            }

            intent.putExtra("INTENT_MODIFY_INFO_TYPE", modifyType)
            // The null case has already returned above, so the non-null assertion holds here.
            intent.putExtra("INTENT_MODIFY_INFO_DATA", inputData!!)
            setResult(1638, intent)
            finish()
        }
    }

    private fun updateViewState() {
        findViewById<TextView>(R.id.tv_base_title_right_text).hide()
        findViewById<ConstraintLayout>(R.id.tv_next).show()
        // For type 3, re-edit shows the protocol row but leaves the view non-editable. The other
        // types become editable.
        if (modifyType == 3) {
            findViewById<LinearLayout>(R.id.llProtocol).show()
            currentView.setEditable(false)
        } else {
            currentView.setEditable(true)
        }
    }

    private fun <DATA : Serializable, VIEW : RegisterStepView<DATA>> bindView(view: VIEW) {
        currentView = view
        // The data is read from the same extra name that saveAndFinish writes back into the result
        // intent.
        val data = intent.getSerializableExtra("INTENT_MODIFY_INFO_DATA") as? DATA
        view.setOnInputComplete(onInputComplete)
        if (data == null) {
            // When there is no data, non-logistic steps open directly in edit mode by setting
            // enableModify and calling updateViewState. The logistic view instead stays read-only.
            if (currentView !is LogisticInfoView) {
                enableModify = true
                updateViewState()
            } else {
                view.setData(data)
                view.setEditable(false)
            }
        } else {
            view.setData(data)
            view.setEditable(false)
        }
        val params = FrameLayout.LayoutParams(-1, -1).also {
            it.bottomMargin = 200.toPx()
        }
        // The step view is added to the scroll view as its only content.
        findViewById<NestedScrollView>(R.id.scrollView).addView(view as View, params)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is passed to the bound step view, which decides what to handle by request
        // code.
        currentView.handleActivityResult(requestCode, resultCode, data)
    }

    companion object
}
