/*
 * Runs the screen where a merchant enters a declared goods value and sees the insurance service
 * fee for it. Each accepted edit sends the amount, in cents, to InsurePayTask. The reply is stored
 * in insureInfo, and updateServiceFee shows it and copies the fee into insureFee. The companion
 * fields belong to the class, not to one screen, so the last amount and fee survive into the next
 * opening. Both confirm and cancel return result code 200 with the amount and fee as extras.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showKeyboard
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.InsureInfoModel
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.network.rxservices.InsurePayTask
import com.solrodor.merchant.widget.MoneyTextWatcher
import com.solrodor.merchant.widget.RulerDialog
import kotlinx.android.synthetic.main.activity_insured_price.*
import kotlin.math.abs

/**
 * description ：保价信息录入页
 */
class InsuredPriceActivity : BaseActivity() {

    sealed class ServiceType {
        object PickupCheck : ServiceType()      // 上门核对
        object DeliveryCollect : ServiceType()  // 送达揽收
    }

    /**
     * These fields belong to the class rather than to one instance, so their values stay between
     * openings of this screen in the same process. initViews reads them to restore the last state.
     */
    companion object {
        var insureFee: String = "" //保价费
        private var maxPrice: String = "" //当前保价额度
        private var cityName: String = "" //城市
        private var productType: String = "" //物品类型
        var savedPrice: String = "" //上次存储的保价额
        private var serviceType: ServiceType = ServiceType.PickupCheck // 保价类型
        private var deliveryType: String = ""

        fun setDeclaredValueMax(value: String) {
            maxPrice = value
        }

        fun setCityName(value: String) {
            cityName = value
        }

        fun setProductType(value: String) {
            productType = value
        }

        fun setPayType(value: PayType) {
            deliveryType = value.key
        }

        fun setInsureValue(value: String) {
            savedPrice = value
        }
    }

    //保价信息
    private var insureInfo: InsureInfoModel? = null
    //是否同意协议
    private var agreed: Boolean = false
    //保价协议跳转连接
    private val agreementUrl =
        "https://merchant.example/crm/common/nologincheckrender/product/crm/page/insureagreement"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_insured_price)
        initViews()
        // This first request has an empty price, so it only fills insureInfo, for example the rule
        // URL the service-tip dialog needs. Its reply never changes the fee while the field is
        // empty.
        requestInsureMoney("")
        initClickListeners()
    }

    private fun initClickListeners() {
        iv_base_title_left_img.setOnClickListener { finish() }
        tv_base_title_right_text.setOnClickListener {
            // The fee and the field are cleared before the intent is built, so cancelling returns
            // two empty strings. setText("") also fires the watcher's empty branch, which clears
            // savedPrice and insureInfo.
            insureFee = ""
            activity_insured_price_et_price.setText("")
            val intent = Intent().apply {
                putExtra("insure_value_money", activity_insured_price_et_price.text.toString()) // 第二个参数为填写的保价金额
                putExtra("insure_fee", insureFee)
            }
            // Cancel and confirm use the same code, 200. The caller tells them apart only by
            // whether the extras are empty.
            setResult(200, intent)
            finish()
        }
        activity_insured_price_tv_confirm.setOnClickListener {
            // Only emptiness is checked here. insureFee holds whatever updateServiceFee last
            // stored, which is "" when no fee was applied.
            if (activity_insured_price_et_price.text.isEmpty()) {
                showCenterToast("请输入保价金额")
                return@setOnClickListener
            }
            if (agreed) {
                val intent = Intent().apply {
                    putExtra("insure_value_money", activity_insured_price_et_price.text.toString()) // 第二个参数为填写的保价金额
                    putExtra("insure_fee", insureFee)
                }
                setResult(200, intent)
                finish()
            } else {
                showCenterToast("请先阅读并同意\n${getStringFromRID(R.string.string_insure_protocol)}")
            }

        }
        // insureInfo is null until a quote reply arrives, and the watcher nulls it again when the
        // field is cleared or set to "0".
        activity_insured_price_iv_service_tip.setOnClickListener {
            if (insureInfo == null) {
                showToast(R.string.data_exception)
                return@setOnClickListener
            }
            insureInfo?.insured_ruler_url?.let { RulerDialog(this, it).show() }
        }
        activity_insured_price_layout_protocol.setOnClickListener {
            // The icon and the agreed flag always switch together, so the picture shows the state
            // that confirm checks.
            if (agreed) {
                activity_insured_price_iv_protocol.setImageResource(R.drawable.icon_round_unselected)
                agreed = false
            } else {
                activity_insured_price_iv_protocol.setImageResource(R.drawable.icon_round_selected)
                agreed = true
            }
        }
        activity_insured_price_tv_protocol.setOnClickListener {
            WebViewActivity.start(
                this,
                "示例急送保价协议",
                agreementUrl
            )
        }
    }

    private fun initViews() {
        activity_insured_price_et_price.hint = "请输入物品金额(上限$maxPrice)"
        tv_base_title_center_text.text = "保价信息"
        tv_base_title_right_text.text = "取消保价"
        //弹起软键盘
        showKeyboard(activity_insured_price_et_price)
        when (serviceType) {
            ServiceType.PickupCheck -> activity_insured_price_tv_tip.text = "保价服务费骑士上门核对后收取"
            ServiceType.DeliveryCollect -> activity_insured_price_tv_tip.text = "保价服务费骑士送达时向收件人收取"
        }
        // This second when overwrites the text set by the first, so deliveryType "3" versus any
        // other value decides the tip that is finally shown.
        when (deliveryType) {
            "3" ->
                activity_insured_price_tv_tip.text = "保价服务费骑士送达时向收件人收取"
            else ->
                activity_insured_price_tv_tip.text = "保价服务费骑士上门核对后收取"
        }
        // This restores the last amount and quotes it again. Amounts go out as cents in Double
        // form, for example "12.5" gives 1250.0 and is sent as "1250.0".
        if (savedPrice.length > 0) {
            activity_insured_price_et_price.setText(savedPrice)
            activity_insured_price_et_price.setSelection(savedPrice.length)
            requestInsureMoney((savedPrice.toDoubleEx() * 100).toString())
        }
        val textWatcher = MoneyTextWatcher(
            activity_insured_price_et_price,
            if (maxPrice.isEmpty()) 0f else maxPrice.toFloat(),
            onTextChanged = { text ->
                if (text.isNotEmpty() && text != "0") {
                    savedPrice = activity_insured_price_et_price.text.toString()
                    requestInsureMoney((text.toDoubleEx() * 100).toString())
                } else {
                    insureInfo = null
                    savedPrice = ""
                    updateServiceFee()
                }
            }
        )
        activity_insured_price_et_price.addTextChangedListener(textWatcher)

    }

    private fun requestInsureMoney(price: String) {
        request(InsurePayTask.Params(cityName, productType, price), InsurePayTask::class.java) {
            onSuccess {
                it.result?.let {
                    insureInfo = it
                    // The guard means replies that arrive while the field is empty, such as the
                    // reply to the first empty-price request, only update insureInfo and never the
                    // shown fee.
                    if (activity_insured_price_et_price.text.isNotEmpty()) {//仅在保价金额非空时判断
                        val insureTries = when {
                            it.declared_value != null -> (it.declared_value?.toDoubleEx() ?: 0.0) - activity_insured_price_et_price.text.toString().toDoubleEx()
                            else -> 0.0 - activity_insured_price_et_price.text.toString().toDoubleEx()
                        }
                        if (abs(insureTries) < 0.0000001) {
                            updateServiceFee()
                        }
                    }
                }
            }
        }
    }

    /**
     * A fee that is present and not "0.00" is shown in the theme colour and kept in insureFee, for
     * example "3.50" shows as "3.50元". A null insureInfo or a fee of "0.00" shows "0元", empties
     * insureFee and uses the grey colour.
     */
    private fun updateServiceFee() {
        if (insureInfo != null && insureInfo?.insured_fee != "0.00") {
            activity_insured_price_tv_service_money.text = "${insureInfo?.insured_fee}元"
            insureFee = insureInfo?.insured_fee ?: ""
            activity_insured_price_tv_service_money.setTextColor(getColorFromRID(R.color.color_main_theme))
        } else {
            activity_insured_price_tv_service_money.text = "0元"
            insureFee = ""
            activity_insured_price_tv_service_money.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
        }

    }

}
