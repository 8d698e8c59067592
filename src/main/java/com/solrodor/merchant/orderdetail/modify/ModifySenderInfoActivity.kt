/*
 * Lets the user edit the sender's name, phone and address detail on an existing order, then asks
 * the server what the change costs. start() puts the order data in companion fields, storing two
 * sender copies (an unchanged baseline and an editable one), and then launches the activity.
 * onCreate registers the activity with MessageManager and calls bindData, which links the input
 * fields to the editable copy. ConfirmClickListener checks the input, sends the request and opens
 * ConfirmOrderInfoBottomSheet with the reply. A successful ModifyMsgModel clears most of the
 * shared fields and closes the screen, so start() must run before each launch.
 */
package com.solrodor.merchant.orderdetail.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.common.MessageManager
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.showFragment
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.BaseModifyOrderInfoModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.copy
import com.solrodor.merchant.model.isSameParams
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.netservice.BasicModifyOrderInfoTask
import com.solrodor.merchant.network.netservice.makeParams
import com.solrodor.merchant.orderdetail.modify.ConfirmOrderInfoBottomSheet.Companion.ModifyType
import com.solrodor.merchant.widget.common.SFEditTextLayout
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import com.solrodor.merchant.ext.afterTextChanged

class ModifySenderInfoActivity : BaseActivity2() {

    @SuppressLint("SetTextI18n")
    private fun bindData() {
        // The tracking call runs before the checks below, so it is logged even when the screen is
        // left unbound.
        LogCenter.trackChangeAddressEditAddressShow(orderStatus)
        // With no sender or no order id the method returns here: no watchers or click listener are
        // attached, and the fields stay empty.
        val senderDetail = senderDetail ?: return
        val orderId = orderId
        if (orderId.isNullOrEmpty()) {
            return
        }

        findViewById<TextView>(R.id.tv_error_tips)?.text = "每个寄件信息支持修改${maxModifyCount}次"
        // These watchers keep the editable companion copy in step with every keystroke; the
        // confirm click also reads the fields again before sending.
        findViewById<QuickDelEditView>(R.id.etName).afterTextChanged { s -> senderDetail.name = s.toString() }
        findViewById<QuickDelEditView>(R.id.etPhone).afterTextChanged { s -> senderDetail.phone = s.toString() }
        findViewById<QuickDelEditView>(R.id.etAddressDetails).afterTextChanged { s -> senderDetail.address_detail = s.toString() }

        findViewById<SFEditTextLayout>(R.id.etlAddress).setDecorationVisible(false)
        findViewById<SFEditTextLayout>(R.id.etlAddress).bottomLineView.hide()

        // The listener holds the same editable object as the watchers, so it sees every edit.
        findViewById<ImageView>(R.id.tvComplete).setOnClickListener(ConfirmClickListener(this, senderDetail))
        showSenderDetail(senderDetail)
    }

    /**
     * Validates the form, skips unchanged data, requests a modify quote and hands the result to
     * the confirmation sheet.
     */
    private class ConfirmClickListener(
            private val activity: ModifySenderInfoActivity,
            private val sender: OrderDetailCustomerModel.DetailModel)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.lifecycleScope.launch {
                // Only name and phone are required; an empty address detail is sent as an empty
                // string.
                if (activity.findViewById<QuickDelEditView>(R.id.etName).text.isNullOrEmpty()
                        || activity.findViewById<QuickDelEditView>(R.id.etPhone).text.isNullOrEmpty()) {
                    showToast("请填写完整信息")
                    return@launch
                }
                sender.name = activity.findViewById<QuickDelEditView>(R.id.etName).text.toString()
                sender.phone = activity.findViewById<QuickDelEditView>(R.id.etPhone).text.toString()
                sender.address_detail = activity.findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString()
                // The baseline is taken before any edits, so isSameParams compares the original
                // and current values; if there is no baseline, this check is skipped and the
                // request always goes out.
                val originalSender = originalSender
                if (originalSender != null && originalSender.isSameParams(sender)) {
                    showToast("您还未更新信息")
                    return@launch
                }
                val ctx = activity
                ctx.showLoading()

                // A null remark is sent as an empty string.
                val params = sender.makeParams(remark ?: "", "1")
                val modifyFeeTask = NetworkClient.with(activity).awaitRequest(params, BasicModifyOrderInfoTask::class.java)
                // If the task has no response or no result, result stays null: loading is hidden
                // and nothing else is shown.
                val communicateResultEntity = (modifyFeeTask as BaseTaskNew<*, *>).response
                val calResultCommunicate = communicateResultEntity as BaseResponse<BaseModifyOrderInfoModel>?

                val result = calResultCommunicate?.result
                activity.hideLoading()
                if (result != null) {
                    // Receiver-pay orders always use the no-pay type. Otherwise is_need_pay
                    // decides: for example, payType null with is_need_pay 1 gives
                    // SenderPayModifySender, and is_need_pay 0 gives SenderPayModifySenderNoPay.
                    val modifyType = if (payType == PayType.ReceiverPay) {
                        ModifyType.ReceiverPayModifySenderNoPay
                    } else {
                        if (result.is_need_pay == 0) {
                            ModifyType.SenderPayModifySenderNoPay
                        } else {
                            ModifyType.SenderPayModifySender
                        }
                    }
                    ConfirmOrderInfoBottomSheet.create(
                            modifyType,
                            orderType,
                            orderId ?: "",
                            sender,
                            result,
                            remark ?: "",
                            orderStatus
                    ).apply {
                        this@ConfirmClickListener.activity.showFragment(this, "ConfirmOrderInfoBottomSheet")
                    }
                }
            }
        }
    }

    /**
     * The address line uses address_address first, then address, then an empty string, and is made
     * read-only, so only the detail part can be edited here.
     */
    private fun showSenderDetail(senderDetail: OrderDetailCustomerModel.DetailModel) {
        findViewById<QuickDelEditView>(R.id.etName).setText(senderDetail.name ?: "")
        findViewById<QuickDelEditView>(R.id.etPhone).setText(senderDetail.phone ?: "")
        findViewById<QuickDelEditView>(R.id.etAddressDetails).setText(senderDetail.address_detail ?: "")
        findViewById<SFEditTextLayout>(R.id.etlAddress).setText(senderDetail.address_address ?: senderDetail.address ?: "")
        findViewById<SFEditTextLayout>(R.id.etlAddress).makeReadOnly()
        findViewById<View>(R.id.tv_fee_explain).setOnClickListener(ChargeInfoClickListener(this))
    }

    /**
     * Opens the fee explanation help page in WebViewActivity.
     */
    private class ChargeInfoClickListener(
            private val activity: ModifySenderInfoActivity)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            WebViewActivity.start(activity, "如何收费", "https://www.help-center.example/armor/explain/be3cddf1-b7ce-4854-b24f-9eb4a8f9a0c0.html")
        }
    }

    /**
     * Receives results through the MessageManager registration made in onCreate. Failed results
     * are ignored and leave the screen open; on success the shared order fields are cleared so a
     * later launch cannot reuse stale data.
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        if (data.isSuccess) {
            senderDetail = null
            remark = null
            orderId = null
            originalSender = null
            payType = null
            finish()
        }
    }

    // Order state handed over by start(); cleared once the modification succeeds.
    companion object {

        /**
         * orderType, orderStatus and maxModifyCount are not reset by onModifyCallback, so they
         * keep their last values until start() runs again.
         */
        private var orderId: String? = ""
        private var orderType: Int = 0
        private var originalSender: OrderDetailCustomerModel.DetailModel? = null
        private var orderStatus = ""

        private var maxModifyCount = 0
        private var payType: PayType? = null

        fun start(
                context: Context,
                orderId: String,
                orderType: Int,
                sender: OrderDetailCustomerModel.DetailModel,
                maxModifyCount: Int,
                payType: PayType?,
                remark: String?,
                orderStatus: String) {
            Companion.orderId = orderId
            Companion.orderType = orderType
            Companion.remark = remark
            // copy() is called twice: one result is the isSameParams baseline and the other is the
            // object the form edits, so editing one does not touch the baseline.
            Companion.originalSender = sender.copy()
            Companion.senderDetail = sender.copy()
            Companion.maxModifyCount = maxModifyCount
            Companion.payType = payType
            Companion.orderStatus = orderStatus
            val intent = Intent(context, ModifySenderInfoActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        private var remark: String? = ""

        private var senderDetail: OrderDetailCustomerModel.DetailModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindData, because bindData looks up its views.
        setContentLayout(R.layout.activity_modify_sender_info)
        MessageManager.registerObserver(this)
        bindData()
    }
}
