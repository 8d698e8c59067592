/*
 * Lets the user enter a declared goods value, fetches the matching insurance fee from a server,
 * and returns the value and fee to the activity that launched it. The companion launchers start it
 * for a result with intent extras, and onCreate copies those extras into fields before setupViews
 * fills the views and sends a first fee request. Each later edit of the value field sends another
 * request, routed by insuredType. On confirm, the page either returns at once or, for an existing
 * order, modifies the order and runs a prepay request first. insuredInfo is the object handed
 * back, and returnResult is the only exit.
 */
package com.solrodor.merchant.publishorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrodor.util.InputMethodHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.moneyToFen
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.ext.format
import com.solrodor.merchant.ext.dp
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.InsureInfoModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.network.netservice.BasicModifyOrderInfoTask
import com.solrodor.merchant.network.netservice.BasicModifyPayOrderTask
import com.solrodor.merchant.network.rxservices.InsurePayTask
import com.solrodor.merchant.network.rxservices.InsureSmallBTask
import com.solrodor.merchant.network.rxservices.InsureSmallBTaskParameters
import com.solrodor.merchant.widget.MoneyTextWatcher
import kotlinx.android.synthetic.main.activity_insure_small_b.*

class InsuredActivity : BaseActivity() {

    // Product category; declared_value_max caps the input field and product_type is sent with
    // every fee request.
    private var goodsModel: ProductTypeModel? = null
    // Starts as the prefilled value from the intent, then setInsuredValue overwrites it with the
    // raw field text on each edit, or with an empty string when the field is cleared.
    private var insuredValue: String? = null
    private var insuredFee: String? = null
    private var insuredCity: String? = null
    // When true, confirm is refused until isProtocolAgreed is set.
    private var showProtocol = true
    private var isPrecious = false
    // Set only by launchOrderDetail; makes confirm modify the existing order instead of returning
    // at once.
    private var isInsuredDetail = false
    // Read from CacheManager in setupViews and flipped by protocolOnclickListener.
    private var isProtocolAgreed = false
    // Latest fee response, or null until the first request succeeds; it supplies insured_fee and
    // the rules URL.
    private var insureInfo: InsureInfoModel? = null
    // Returned as is_money_change: true after a confirm, false after a cancel.
    private var isMoneyChanged = false
    // Only chooses which stat event the confirm click logs.
    private var isDetail = false

    // Empty unless launchOrderDetail supplied it; modifyInsured and requestPrePayData send it.
    private var orderId: String = ""
    // Chooses the C or SB fee request and whether topLayout is shown.
    private var insuredType: InsuredType = InsuredType.C

    // Result object put into the result intent under insure_sb_money.
    private var insuredInfo: InsuredInfoModel = InsuredInfoModel()

    fun getShowProtocol(): Boolean {
        return showProtocol
    }

    fun getInsuredDetail(): Boolean {
        return isInsuredDetail
    }

    // The first two launchers pass InsuredType.C with request code 4114; launchCInsure passes
    // InsuredType.SB with 4115, so callers must match on the code they used.
    companion object Launcher {
        /**
         * Prefills value and fee and sets detail to false, so confirm returns the result directly.
         */
        fun launchInsurePage(
            activity: Activity,
            cityName: String,
            goodsModel: ProductTypeModel?,
            insureValue: String,
            insureFee: String,
            isPrecious: Boolean,
            isShowProtocol: Boolean
        ) {
            onStatEvent(activity, StatEvent.landing_insure_page_sw)
            activity.startActivityForResult(Intent(activity, InsuredActivity::class.java).apply {
                putExtra("insuredValue", insureValue)
                putExtra("insuredCity", cityName)
                putExtra("insuredFee", insureFee)
                putExtra("insuredType", InsuredType.C)
                putExtra("goodsType", goodsModel)
                putExtra("showProtocol", isShowProtocol)
                putExtra("isPrecious", isPrecious)
                putExtra("detail", false)
            }, 4114)
        }

        /**
         * Sends no value or fee, so the field starts empty and the first request goes out with an
         * empty price; insuredDetail set to true sends confirm through modifyInsured.
         */
        fun launchOrderDetail(
            activity: Activity,
            cityName: String,
            orderId: String,
            goodsModel: ProductTypeModel?,
            isPrecious: Boolean,
            isShowProtocol: Boolean
        ) {
            onStatEvent(activity, StatEvent.landing_insure_order_page_sw)
            activity.startActivityForResult(Intent(activity, InsuredActivity::class.java).apply {
                putExtra("insuredCity", cityName)
                putExtra("insuredType", InsuredType.C)
                putExtra("goodsType", goodsModel)
                putExtra("showProtocol", isShowProtocol)
                putExtra("isPrecious", isPrecious)
                putExtra("insuredDetail", true)
                putExtra("orderId", orderId)
                putExtra("detail", true)
            }, 4114)
        }

        /**
         * Sends no city or showProtocol, so insuredCity stays null (sent as "") and showProtocol
         * falls back to true.
         */
        fun launchCInsure(
            context: Activity,
            goodsModel: ProductTypeModel?,
            insureValue: String,
            insureFee: String,
            isPrecious: Boolean = false
        ) {
            context.startActivityForResult(Intent(context, InsuredActivity::class.java).apply {
                putExtra("insuredValue", insureValue)
                putExtra("insuredFee", insureFee)
                putExtra("insuredType", InsuredType.SB)
                putExtra("goodsType", goodsModel)
                putExtra("isPrecious", isPrecious)
            }, 4115)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_insure_small_b)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)
        intent.apply {
            // A missing or wrongly typed extra falls back to InsuredType.C.
            insuredType = getSerializableExtra("insuredType") as? InsuredType ?: InsuredType.C
            goodsModel = getSerializableExtra("goodsType") as? ProductTypeModel
            insuredValue = getStringExtra("insuredValue")
            insuredFee = getStringExtra("insuredFee")
            insuredCity = getStringExtra("insuredCity")
            showProtocol = getBooleanExtra("showProtocol", true)
            isPrecious = getBooleanExtra("isPrecious", false)
            isInsuredDetail = getBooleanExtra("insuredDetail", false)
            orderId = getStringExtra("orderId") ?: ""
            isDetail = getBooleanExtra("detail", false)
        }
        // Must follow the extras block, because setupViews reads every field set there.
        setupViews()
        // Clears the value and fee and returns is_money_change false, so the caller can tell
        // nothing was confirmed.
        insureSmallBTvCancel.setOnClickListener {
            insuredInfo.insureFee = ""
            insuredInfo.goodsValue = ""
            isMoneyChanged = false
            returnResult()
        }
        // Does nothing until a fee response with a non-empty rules URL has arrived.
        insureSmallBIvHelp.setOnClickListener {
            if (insureInfo != null) {
                val ruler = insureInfo?.insured_ruler_url
                if (!ruler.isNullOrEmpty()) {
                    WebViewActivity.start(this@InsuredActivity, "保价规则", insureInfo?.insured_ruler_url ?: "")
                }
            }
        }
        // The icon and the tip text share one listener, so tapping either toggles agreement.
        insureSmallBIvProtocol.setOnClickListener(protocolOnclickListener)
        insureSmallBTvProtocolTip.setOnClickListener(protocolOnclickListener)
        // The agreement page opened depends on insuredType.
        insureSmallBTvProtocolName.setOnClickListener {
            val contentUrl = if (insuredType == InsuredType.SB) "https://merchant.example/crm/common/nologincheckrender/product/crm/page/insureagreementb" else "https://merchant.example/crm/common/nologincheckrender/product/crm/page/insureagreement"
            WebViewActivity.start(this@InsuredActivity, "速达同城急送保价协议", contentUrl)
        }
    }

    // Result code is 200, not RESULT_OK, so callers must test for 200. The keyboard is hidden
    // before finish.
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("insure_sb_money", insuredInfo)
        intent.putExtra("is_money_change", isMoneyChanged)
        setResult(200, intent)
        InputMethodHelper.hideKeyboard(this@InsuredActivity)
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Must run before updateProtocolIcon below, which draws this state.
        isProtocolAgreed = CacheManager.isXbAgreeInsuranceProtocol()
        if (showProtocol) {
            insuredProtocolLayout?.show()
        } else {
            insuredProtocolLayout?.hide()
        }
        if (isPrecious) {
            preciousLayout?.show()
            normalLayout?.hide()
        } else {
            preciousLayout?.hide()
            normalLayout?.show()
        }
        updateProtocolIcon()
        setupConfirmButton()
        // Example: a max of 25000 prints as 2.5 with the ten-thousand unit, while 8000 prints as
        // 8000.0 because the Float is shown as is.
        val maxValue = goodsModel?.declared_value_max?.toFloatOrNull() ?: 0F
        // Amounts of 10000 and above are shown in units of ten thousand (万)
        insureSmallBTvProductTip.text = "注：${goodsModel?.product_name}品类金额最高${if (maxValue >= 10000) "${(maxValue / 10000).format("#.#")}万" else maxValue}元"
        // setText runs before the watcher is attached further down, so it triggers no request; the
        // fee request is sent explicitly, in fen.
        if (!insuredValue.isNullOrEmpty()) {
            insureSmallBTvPrice.setText(insuredValue!!)
            insureSmallBTvPrice.setSelection(insuredValue?.length ?: 0)
            routeInsureRequest(moneyToFen(insuredValue!!))
            insureSmallBConfirm.backgroundRes = R.drawable.bg_confirm_222_border44
        } else {
            // An empty price still sends a request, which fills insureInfo for the help button.
            routeInsureRequest("")
        }
        // The prefilled fee is shown until a matching response replaces it.
        if (!insuredFee.isNullOrEmpty()) {
            insureSmallBTvValue.text = insuredFee
        }
        insureSmallBTvPrice.addTextChangedListener(MoneyTextWatcher(insureSmallBTvPrice, goodsModel?.declared_value_max?.toFloat() ?: 0F,
            isFloat = true
        ) {
            // A non-empty, non-zero value stores the text, starts the button spinner and requests
            // a fee; otherwise the fee shows 0 and the button turns grey.
            if (it.isNotEmpty() && it != "0") {
                insureSmallBConfirm.backgroundRes = R.drawable.bg_confirm_222_border44
                val middleMoney = insureSmallBTvPrice.text.toString()
                setInsuredValue(middleMoney)
                insureSmallBConfirm.startLoading()
                routeInsureRequest(moneyToFen(it))
            } else {
                setInsuredValue("")
                insureSmallBTvValue.text = "0"
                insureSmallBConfirm.backgroundRes = R.drawable.bg_confirm_ccc_border44
            }
        })
        // SB pages hide topLayout.
        if (insuredType == InsuredType.SB) {
            topLayout?.hide()
        } else {
            topLayout?.show()
        }
    }

    private fun updateProtocolIcon() {
        if (isProtocolAgreed) {
            insureSmallBIvProtocol.setImageResource(R.drawable.icon_round_selected)
        } else {
            insureSmallBIvProtocol.setImageResource(R.drawable.icon_round_unselected)
        }
    }

    // Stores the flipped flag through CacheManager, which setupViews reads again on the next open.
    private val protocolOnclickListener: View.OnClickListener = View.OnClickListener {
        isProtocolAgreed = !isProtocolAgreed
        CacheManager.setXbAgreeInsuranceProtocol(isProtocolAgreed)
        if (isProtocolAgreed) {
            insureSmallBIvProtocol.setImageResource(R.drawable.icon_round_selected)
        } else {
            insureSmallBIvProtocol.setImageResource(R.drawable.icon_round_unselected)
        }
    }

    private fun setupConfirmButton() {
        // The button starts grey; the watcher and the prefill path recolour it.
        insureSmallBConfirm.backgroundRes = R.drawable.bg_confirm_ccc_border44
        insureSmallBConfirm.text = "确认保价"
        insureSmallBConfirm.textColor = resources.getColor(R.color.color_ffffff)
        insureSmallBConfirm.textSize = this.dp(16F)
        insureSmallBConfirm.click = View.OnClickListener setClick@{
            // Confirm is blocked only when the protocol is shown and not yet agreed.
            if (getShowProtocol() && !isProtocolAgreed) {
                showCenterToast("请先阅读并同意\n" + getStringFromRID(R.string.string_insure_protocol))
            } else {
                // Value and fee are read from the views, not from insureInfo.
                insuredInfo.insureFee = insureSmallBTvValue.text.toString()
                insuredInfo.goodsValue = insureSmallBTvPrice.text.toString()
                isMoneyChanged = true
                if (getInsuredDetail()) {
                    // Goods value is entered in yuan, the order is modified in fen
                    modifyInsured(Math.round(insuredInfo.goodsValue.toDoubleEx() * 100).toInt())
                } else {
                    returnResult()
                }
            }
            // Stat events are logged for customers even when the protocol check blocked the
            // confirm.
            if (CacheManager.isCustomer()) {
                if (isDetail)
                    onStatEvent(this@InsuredActivity, StatEvent.landing_insure_sumbit_order_ck)
                else
                    onStatEvent(this@InsuredActivity, StatEvent.landing_insure_sumbit_ck)
            }
        }
        insureSmallBConfirm.setDotLoadingStyle(R.drawable.dot_loading_white, R.drawable.dot_loading_white_50)
    }

    // Types other than C and SB send no request.
    private fun routeInsureRequest(productPrice: String) {
        if (insuredType == InsuredType.C) {
            requestCInsureInfo(productPrice)
        } else if (insuredType == InsuredType.SB) {
            requestSBInsureInfo(productPrice)
        }
    }

    private fun requestCInsureInfo(productPrice: String) {
        // A null goodsModel sends the string "null" as the product type; a missing city is sent as
        // "".
        request(InsurePayTask.Params(insuredCity ?: "", goodsModel?.product_type.toString(), productPrice), InsurePayTask::class.java) {
            // Runs on every request end, so the spinner started by the watcher always stops.
            onRequestEnd {
                insureSmallBConfirm?.stopLoading()
                insureSmallBConfirm?.text = "确认保价"
            }
            onSuccess {
                it.result?.run {
                    // Stored even when stale, so the help URL comes from the newest response.
                    insureInfo = this
                    // Only show the fee if it belongs to the value currently entered
                    if (declared_value == insureSmallBTvPrice?.text?.toString()?.trim()) {
                        updateDeclaredFee()
                    }
                }
            }
        }
    }

    private fun requestSBInsureInfo(productPrice: String) {
        // Same as the C request, but sends no city.
        request(InsureSmallBTaskParameters(goodsModel?.product_type.toString(), productPrice), InsureSmallBTask::class.java) {
            onRequestEnd {
                insureSmallBConfirm?.stopLoading()
                insureSmallBConfirm?.text = "确认保价"
            }
            onSuccess {
                it.result?.run {
                    insureInfo = this
                    // Same stale-response check as the C request: the fee is shown only when
                    // declared_value matches the trimmed field text.
                    if (declared_value == insureSmallBTvPrice?.text?.toString()?.trim()) {
                        updateDeclaredFee()
                    }
                }
            }
        }
    }

    // money is in fen. On success is_need_pay is passed on to the prepay step; a null result or a
    // failure shows a toast and keeps the page open.
    private fun modifyInsured(money: Int) {
        showLoading()
        request(BasicModifyOrderInfoTask.ModifyInsuredParams(orderId, money), BasicModifyOrderInfoTask::class.java) {
            onRequestEnd {
                hideLoading()
            }
            onSuccess {
                it.result?.run {
                    requestPrePayData(is_need_pay)
                } ?: showToast("数据获取错误")
            }
            onFailed { _, msg ->
                showToast(msg)
            }
        }
    }

    // Second step after modifyInsured. When isNeedPay is 1, prepay_bill_id goes into insuredInfo
    // so the caller can collect payment; any other value shows a success toast. Both cases then
    // return the result.
    private fun requestPrePayData(isNeedPay: Int?) {
        val params = BasicModifyPayOrderTask.Params(orderId)
        showLoading()
        request(params, BasicModifyPayOrderTask::class.java) {
            onRequestEnd {
                hideLoading()
            }
            onSuccess {
                it.result?.run {
                    if (isNeedPay != 1) {
                        showToast("保价成功")
                    } else {
                        insuredInfo.prePayBillId = prepay_bill_id ?: ""
                    }
                    returnResult()
                } ?: showToast("数据获取错误")
            }
            onFailed { _, msg ->
                showToast(msg)
            }
        }
    }

    private fun updateDeclaredFee() {
        // A null insureInfo sets the fee text to null.
        insureSmallBTvValue?.text = insureInfo?.insured_fee
    }

    // Called from the watcher with the raw field text, or with an empty string when the field is
    // cleared.
    fun setInsuredValue(insuredValue: String?) {
        this.insuredValue = insuredValue
    }
}
