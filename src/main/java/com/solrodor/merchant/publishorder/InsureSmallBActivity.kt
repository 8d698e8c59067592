/*
 * Lets the user enter a declared goods value, shows the insurance fee the server quotes for it,
 * and returns the value and fee to the caller once the protocol is agreed. Callers store the
 * product type and the starting value and fee texts in the static companion fields, then launch
 * the screen for a result. onCreate reads those fields in initView, and onDestroy clears them.
 * Each valid input sends a fee request, and a successful reply writes insured_fee into the fee
 * view. Confirm copies the two views into InsureSmallBModel and returns it with an is_money_change
 * flag.
 */
package com.solrodor.merchant.publishorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.utils.ActivityUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.moneyToFen
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.mainpagenew.MainPageFragment
import com.solrodor.merchant.model.InsureInfoModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.InsureSmallBTask
import com.solrodor.merchant.network.rxservices.InsureSmallBTaskParameters
import com.solrodor.merchant.widget.MoneyTextWatcher
import com.solrodor.merchant.widget.common.TextViewWithLoadingAnim
import com.evrario.network.NetworkClient

class InsureSmallBActivity : BaseActivity() {


    /**
     * Seeded from CacheManager in initView and written back on every toggle, so the next opening
     * starts in the same state; confirm is refused while false.
     */
    private var isProtocolAgreed = false    //是否同意协议

    private var insureInfo: InsureInfoModel? = null
    /**
     * Set true only by confirm and false by cancel; returned as "is_money_change" so the caller
     * can tell the two apart.
     */
    private var isMoneyChanged: Boolean = false
    /**
     * Gates the fee response handler: false while the input is empty or "0", so a late reply
     * cannot overwrite the "0" fee.
     */
    private var isPriceReady: Boolean = false
    /**
     * Number of the latest fee request; replies to earlier requests are dropped.
     */
    private var latestPriceRequest = 0
    /**
     * Left empty until confirm or cancel fills it; returned under moneyExtraKey.
     */
    private var insureModel = InsureSmallBModel()

    /**
     * Static state shared by all instances: the launchers set it before starting the screen,
     * because the Intent carries no extras.
     */
    companion object {
        private var selectedProductType: ProductTypeModel? = null
        private var insureValueText: String? = null
        private var insureFeeText: String? = null
        private var moneyExtraKey: String = "insure_sb_money"

        fun getMoneyExtraKey(): String {
            return moneyExtraKey
        }

        fun setInsureValueText(insure_value_text: String?) {
            insureValueText = insure_value_text
        }

        fun setInsureFeeText(insure_fee_text: String?) {
            insureFeeText = insure_fee_text
        }

        // All three launchers do the same thing and differ only in whether a fragment or an
        // activity receives the result.
        fun startFromFragment(fragment: MainPageFragment, product: ProductTypeModel?, insureValue: String, insureFee: String) {
            selectedProductType = product
            setInsureValueText(insureValue)
            setInsureFeeText(insureFee)
            fragment
                .startActivityForResult(
                    Intent(
                        fragment.activity,
                        InsureSmallBActivity::class.java
                    ), 4115
                )
        }

        fun startFromActivity(context: Activity, product: ProductTypeModel?, insureValue: String, insureFee: String) {
            selectedProductType = product
            setInsureValueText(insureValue)
            setInsureFeeText(insureFee)
            context
                .startActivityForResult(
                    Intent(
                        context,
                        InsureSmallBActivity::class.java
                    ), 4115
                )
        }

        fun startWithActivity(
            activity: Activity,
            product: ProductTypeModel?,
            insureValue: String,
            insureFee: String
        ) {
            selectedProductType = product
            setInsureValueText(insureValue)
            setInsureFeeText(insureFee)
            activity.startActivityForResult(
                Intent(
                    activity,
                    InsureSmallBActivity::class.java
                ), 4115
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_insure_small_b)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)

        initView()

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Closes without calling setResult, so the caller gets no data from this path.
        findViewById<ImageView>(R.id.insureSmallBClose).setOnClickListener {
            ActivityUtils.finishAnimated(this)
            finish()
        }
        // Cancel returns empty fee and value with the flag false, under the same result code as
        // confirm.
        findViewById<TextView>(R.id.insureSmallBTvCancel).setOnClickListener {
            insureModel.insureFee = ""
            insureModel.goodsValue = ""
            isMoneyChanged = false
            finishWithResult()
        }
        findViewById<ImageView>(R.id.insureSmallBIvHelp).setOnClickListener {
            // insureInfo is only set by a successful fee reply, so help does nothing before the
            // first quote arrives.
            if(insureInfo != null && insureInfo?.insured_ruler_url?.isNotEmpty() == true) {
                WebViewActivity.start(this, "保价规则", insureInfo?.insured_ruler_url ?: "")
            }
        }
        // protocolClickListener is a property set at construction, so it already exists when
        // onCreate reaches this method.
        findViewById<ImageView>(R.id.insureSmallBIvProtocol).setOnClickListener(protocolClickListener)
        findViewById<TextView>(R.id.insureSmallBTvProtocolTip).setOnClickListener(protocolClickListener)
        findViewById<TextView>(R.id.insureSmallBTvProtocolName).setOnClickListener {
            WebViewActivity.start(
                this,
                "速达同城急送保价协议",
                "https://shopic.courier.example/crm/common/nologincheckrender/product/crm/page/insureagreementb")
        }

    }

    /**
     * 点击选中协议
     */
    private val protocolClickListener = View.OnClickListener {
        isProtocolAgreed = !isProtocolAgreed
        CacheManager.setXbAgreeInsuranceProtocol(isProtocolAgreed)
        if (isProtocolAgreed) {
            findViewById<ImageView>(R.id.insureSmallBIvProtocol).setImageResource(R.drawable.icon_round_selected)
        } else {
            findViewById<ImageView>(R.id.insureSmallBIvProtocol).setImageResource(R.drawable.icon_round_unselected)
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        // InsureSmallBModel is Serializable, so the whole object travels in the result Intent.
        intent.putExtra(moneyExtraKey, insureModel)
        intent.putExtra("is_money_change", isMoneyChanged)
        // Both cancel and confirm use result code 200; the flag is what separates them.
        setResult(200, intent)
        ActivityUtils.finishAnimated(this)
        finish()
    }


    private fun initView() {
        isProtocolAgreed = CacheManager.isXbAgreeInsuranceProtocol()
        updateProtocolIcon()


        // 初始化确认保价按钮
        initConfirmButton()

        //品类最高保价金额提示
        findViewById<TextView>(R.id.insureSmallBTvProductTip)
            .text = "注：${selectedProductType?.product_name}品类金额最高${selectedProductType?.declared_value_max}元"

        //保价金额输入信息
        if (!insureValueText.isNullOrEmpty()) {
            // The text is set before the watcher is attached, so prefilling does not start a
            // second request. The cursor is placed at the end.
            findViewById<EditText>(R.id.insureSmallBTvPrice).setText(insureValueText!!)
            findViewById<EditText>(R.id.insureSmallBTvPrice).setSelection(insureValueText?.length ?: 0)
            isPriceReady = true
            requestInsureMoney(moneyToFen(insureValueText!!))

            findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).backgroundRes = R.drawable.bg_confirm_222_border44
        } else {
            // With no starting value, a request is still sent with an empty price, and its fee is
            // shown because isPriceReady is true.
            isPriceReady = true
            requestInsureMoney("")
        }

        // Shows the fee the caller passed in until a reply replaces it.
        if (!insureFeeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.insureSmallBTvValue).text = insureFeeText
        }

        //保价金额输入监听
        val priceWatcher = MoneyTextWatcher(
            findViewById<EditText>(R.id.insureSmallBTvPrice),
            selectedProductType?.declared_value_max?.toFloat() ?: 0f,
            true
        ) {
            // For example, input "0" or "" clears the value, shows fee "0" and greys the button.
            // Input "12.5" requests a quote for moneyToFen("12.5").
            if (it.isNotEmpty() && it != "0") {
                isPriceReady = true
                findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).backgroundRes = R.drawable.bg_confirm_222_border44
                insureValueText = findViewById<EditText>(R.id.insureSmallBTvPrice).text.toString()
                findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).startLoading()
                requestInsureMoney(moneyToFen(it))
            } else {
                // Clearing the flag makes any pending reply be dropped in requestInsureMoney.
                isPriceReady = false
                insureValueText = ""
                findViewById<TextView>(R.id.insureSmallBTvValue).text = "0"
                findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).backgroundRes = R.drawable.bg_confirm_ccc_border44
            }
        }
        findViewById<EditText>(R.id.insureSmallBTvPrice).addTextChangedListener(priceWatcher)

    }

    private fun updateProtocolIcon() {
        if (isProtocolAgreed) {
            findViewById<ImageView>(R.id.insureSmallBIvProtocol).setImageResource(R.drawable.icon_round_selected)
        } else {
            findViewById<ImageView>(R.id.insureSmallBIvProtocol).setImageResource(R.drawable.icon_round_unselected)
        }
    }

    /**
     * 初始化确认保价按钮
     */
    private fun initConfirmButton() {
        // 初始化界面内容
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).backgroundRes = R.drawable.bg_confirm_ccc_border44
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).text = "确认保价"
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).textColor = resources.getColor(R.color.color_ffffff)
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).textSize = dp2px(16f)

        // 初始化点击事件
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).click = View.OnClickListener setClick@{

            // Agreement is checked first, so nothing is copied or returned until the protocol is
            // accepted.
            if (!isProtocolAgreed) {
                showCenterToast("请先阅读并同意\n${getStringFromRID(R.string.string_insure_protocol)}")
                return@setClick
            }

            // The fee is read from the view as shown, which is the caller's text, the last quote
            // or "0".
            insureModel.insureFee = findViewById<TextView>(R.id.insureSmallBTvValue).text.toString()
            insureModel.goodsValue = findViewById<EditText>(R.id.insureSmallBTvPrice).text.toString()
            isMoneyChanged = true
            finishWithResult()
        }
        // 配置菊花
        findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).setDotLoadingStyle(R.drawable.dot_loading_white, R.drawable.dot_loading_white_50)
    }

    /**
     * 请求保价金额
     */
    private fun requestInsureMoney(price: String) {
        val requestId = ++latestPriceRequest
        NetworkClient.with(this)
            .request(
                InsureSmallBTaskParameters(selectedProductType?.product_type.toString(), price),
                InsureSmallBTask::class.java
            ) {
                if (requestId != latestPriceRequest) return@request
                findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).stopLoading()
                // Button text is restored after every reply, whatever its outcome.
                findViewById<TextViewWithLoadingAnim>(R.id.insureSmallBConfirm).text = "确认保价"
                // Replies are discarded while the input is empty or "0", and non-success results
                // leave the shown fee unchanged.
                if (isPriceReady) {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            // Storing the reply also enables the help link, through
                            // insured_ruler_url.
                            insureInfo = status.guardResponse.result as InsureInfoModel
                            showInsureFee()
                        }

                        is SealedResponseResultStatus.ResultError -> {
                        }

                        else -> return@request
                    }
                }
            }
    }

    /**
     * 显示保价费
     */
    private fun showInsureFee() {
        findViewById<TextView>(R.id.insureSmallBTvValue).text = insureInfo?.insured_fee
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the static fields so a later launch cannot pick up this screen's values.
        insureValueText = null
        insureFeeText = null
        selectedProductType = null
    }
}
