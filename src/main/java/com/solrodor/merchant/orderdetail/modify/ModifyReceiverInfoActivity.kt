/*
 * Edits the receiver name, phone and address of one order and submits the change. start stores all
 * order state in companion fields before launching, so the activity reads no intent extras. Text
 * watchers, the common-address sheet and the event-bus address event all write into one shared
 * editing copy of the receiver. Submit checks the fields, compares the copy with the untouched
 * original, sends a request and shows a confirmation sheet. A successful ModifyMsgModel event
 * clears the shared state and closes the screen.
 */
package com.solrodor.merchant.orderdetail.modify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.ext.showFragment
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.BaseModifyOrderInfoModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.copy
import com.solrodor.merchant.model.isSameParams
import com.solrodor.merchant.network.netservice.BasicModifyOrderInfoTask
import com.solrodor.merchant.network.netservice.makeParams
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class ModifyReceiverInfoActivity : BaseActivity2() {

    companion object Launcher {

        /**
         * Working copy that every text handler and address pick writes into. It lives in the
         * companion, so start must run before the activity is created.
         */
        private var editingModel: OrderDetailCustomerModel.DetailModel ?= null

        /**
         * Kept unedited so that submit can tell whether anything changed.
         */
        private var originalModel: OrderDetailCustomerModel.DetailModel ?= null

        //订单来源
        private var sourceType: Int = -1

        //订单id
        private var orderId: String? = ""

        //运单号
        private var expressNo: String? = ""

        private var modifyMode: Int = 0

        private var payType: PayType ?= null

        /**
         * Read by initViews to enable or disable the two address views.
         */
        private var modifiable = false

        /**
         * Only passed on to the confirmation sheet.
         */
        private var orderStatus = ""

        /**
         * Must be called instead of starting the activity directly, because onCreate reads these
         * fields. Calling it again overwrites the state of any instance that is already open.
         */
        fun start(
            context: Context,
            orderId: String,
            sourceType: Int,
            receiver: OrderDetailCustomerModel.DetailModel,
            modify_mode: Int,
            pay_type: PayType?,
            modifiable: Boolean,
            express_no: String?,
            orderStatus: String
        ) {
            this.orderId = orderId
            this.sourceType = sourceType
            expressNo = express_no
            // Edits go to editingModel while originalModel keeps the values on entry, and
            // isSameParams compares the two at submit.
            originalModel = receiver.copy()
            editingModel = receiver.copy()
            modifyMode = modify_mode
            payType = pay_type
            this.modifiable = modifiable
            this.orderStatus = orderStatus

            val intent = Intent(context, ModifyReceiverInfoActivity::class.java)
            if (!(context is Activity)) {//非 Activity 的 context 需要以新任务启动
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration lets the @Subscribe methods below receive address picks and modify results.
        MessageManager.registerObserver(this)
        super.onCreate(savedInstanceState)
        initContentView()
        initViews()
        // If editingModel is null, initViews returns early and the fields stay empty.
        editingModel?.let { bindData(it) }
    }

    fun initContentView() {
        setContentView(R.layout.activity_modify_receiver_info)
    }

    private fun initViews() {
        // All listeners capture this one model object, so an edit in any view changes what submit
        // sends.
        val model = editingModel ?: return
        val nameView = findViewById<QuickDelEditView>(R.id.etName)
        val phoneView = findViewById<QuickDelEditView>(R.id.etPhone)
        val detailView = findViewById<QuickDelEditView>(R.id.etAddressDetails)
        // Each text change writes the whole text into the model. setText in bindData also fires
        // these watchers, so rebinding keeps the model and views in step.
        nameView.afterTextChanged { NameTextHandler(model).updateName(nameView.text) }
        phoneView.afterTextChanged { PhoneTextHandler(model).updatePhone(phoneView.text) }
        detailView.afterTextChanged { AddressDetailTextHandler(model).updateAddressDetail(detailView.text) }
        findViewById<View>(R.id.iv_common_address).setOnClickListener(AddressPickClickListener(this, model))
        findViewById<View>(R.id.tv_address).setOnClickListener { AddressSearchClickListener(this, model).openAddressSearch(it) }
        findViewById<View>(R.id.tvComplete).setOnClickListener(SubmitClickListener(this, model))
        findViewById<View>(R.id.tv_fee_explain).setOnClickListener(FeeExplainClickListener(this))
        // the address can be changed only when the order allows it
        findViewById<View>(R.id.tv_address).isEnabled = modifiable
        findViewById<View>(R.id.iv_common_address).isEnabled = modifiable
    }

    private fun bindData(receiver: OrderDetailCustomerModel.DetailModel) {
        findViewById<QuickDelEditView>(R.id.etName).setText(receiver.name ?: "")
        findViewById<QuickDelEditView>(R.id.etPhone).setText(receiver.phone ?: "")
        findViewById<QuickDelEditView>(R.id.etAddressDetails).setText(receiver.address_detail ?: "")
        // Shows address_address first, then address, then an empty string.
        findViewById<TextView>(R.id.tv_address).text = receiver.address_address ?: receiver.address ?: ""
    }

    @Subscribe
    fun onEvent(event: AddressListItemModel) {
        editingModel?.run {
            address_address = event.address
            lat = event.latitude.toString()
            lng = event.longitude.toString()
            bindData(this)
        }
    }

    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        // A failed modification leaves the screen and state in place, so the user can retry.
        if(!data.isSuccess) return
        // Clears the shared order state so that the next start begins fresh.
        editingModel = null
        expressNo = null
        orderId = null
        originalModel = null
        payType = null
        this.finish()
    }

    private class AddressPickClickListener(
        private val activity: ModifyReceiverInfoActivity,
        private val model: OrderDetailCustomerModel.DetailModel
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The chosen common address replaces contact, house number, address and coordinates in
            // the shared model, then the views are refreshed.
            val addressBottomSheet = CommonAddressBottomSheet.create() { model ->
                this.model.run {
                    name = model.contacts_name
                    phone = model.contacts_phone
                    address_detail = model.house_nu
                    address_address = model.address
                    lat = model.latitude.toString()
                    lng = model.longitude.toString()
                }
                activity.bindData(this.model)
            }
            activity.showFragment(addressBottomSheet, "CommonAddressBottomSheet")
        }
    }

    private class NameTextHandler(private val receiver: OrderDetailCustomerModel.DetailModel) {
        fun updateName(editable: Editable?) {
            receiver.name = editable.toString()
        }
    }

    private class PhoneTextHandler(private val receiver: OrderDetailCustomerModel.DetailModel) {
        fun updatePhone(editable: Editable?) {
            receiver.phone = editable.toString()
        }
    }

    private class AddressDetailTextHandler(private val receiver: OrderDetailCustomerModel.DetailModel) {
        fun updateAddressDetail(editable: Editable?) {
            receiver.address_detail = editable.toString()
        }
    }

    private class AddressSearchClickListener(
        private val activity: ModifyReceiverInfoActivity,
        private val receiver: OrderDetailCustomerModel.DetailModel
    ) {
        /**
         * Opens the search screen with the current address text. The result comes back through
         * onEvent.
         */
        fun openAddressSearch(v: View) {
            val address = receiver.address_address
            ModifySearchAddressActivity.start(activity, address ?: "")
        }
    }

    //提交修改信息
    private class SubmitClickListener(
        private val activity: ModifyReceiverInfoActivity,
        private val model: OrderDetailCustomerModel.DetailModel
    ) : View.OnClickListener {
        /**
         * lifecycleScope cancels the request if the activity is destroyed before it finishes.
         */
        override fun onClick(v: View?) {
            activity.lifecycleScope.launch {

                val nameView = activity.findViewById<QuickDelEditView>(R.id.etName)
                val phoneView = activity.findViewById<QuickDelEditView>(R.id.etPhone)
                // Name and phone are required, address detail is not. For example, name "A" with
                // an empty phone shows a toast and sends nothing.
                if (nameView.text.isNullOrEmpty() || phoneView.text.isNullOrEmpty()) {
                    showToast("请填写完整信息")
                    return@launch
                }

                model.apply {
                    name = nameView.text.toString()
                    phone = phoneView.text.toString()
                }

                // Read again from the view, even though the watcher already keeps it in sync.
                model.address_detail = activity.findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString()

                // When originalModel is null the check is skipped and the request is always sent.
                if(originalModel != null
                    && originalModel!!.isSameParams(model)){
                    showToast("您还未更新信息")
                    return@launch
                }

                activity.showLoading()
                // Requires expressNo to have been set by start.
                val expressNum = expressNo!!
                val params = model.makeParams(expressNum, "2")
                val response = NetworkClient.with(activity).awaitRequest(params, BasicModifyOrderInfoTask::class.java)

                response.run {
                    // If the result is not present, loading is hidden and no sheet appears.
                    val modifyModel  = this.response?.result as BaseModifyOrderInfoModel?
                    activity.hideLoading()
                    modifyModel?.run {
                        // A ReceiverPay order always uses the no-pay receiver type, whatever
                        // is_need_pay says. Otherwise is_need_pay 0 gives the sender no-pay type,
                        // and any other value, such as 1, gives the type where the sender pays.
                        val type = when {
                            ModifyReceiverInfoActivity.payType == PayType.ReceiverPay -> ConfirmOrderInfoBottomSheet.Companion.ModifyType.ReceiverPayModifyReceiverNoPay

                            //不需要再交费的情况
                            is_need_pay == 0 -> ConfirmOrderInfoBottomSheet.Companion.ModifyType.SenderPayModifyReceiverNoPay

                            // 需要交费的情况
                            else -> ConfirmOrderInfoBottomSheet.Companion.ModifyType.SenderPayModifyReceiver
                        }

                        // The sheet receives the edited model and the server result. Its outcome
                        // comes back as a ModifyMsgModel event to onModifyCallback.
                        val confirmOrderBottomSheet = ConfirmOrderInfoBottomSheet.create(
                            type,
                            sourceType,
                            orderId!!,
                            model,
                            modifyModel,
                            expressNo.toString(),
                            orderStatus
                        )
                        activity.showFragment(
                            confirmOrderBottomSheet,
                            "ConfirmOrderInfoBottomSheet"
                        )
                    }
                }
            }
        }
    }

    //收费说明
    private class FeeExplainClickListener(private val activity : ModifyReceiverInfoActivity): View.OnClickListener {
        /**
         * Opens the fee explanation page in the in-app web view.
         */
        override fun onClick(v: View?) {
            WebViewActivity.start(activity,
                "如何收费",
                "https://www.merchant-help.example/armor/explain/be3cddf1-b7ce-4854-b24f-9eb4a8f9a0c0.html"
            )
        }
    }
}
