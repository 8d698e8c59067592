/*
 * Shows the new sender or receiver details and the charges for an order change, and on confirm
 * requests the pay order for tcOrderId, then either finishes or opens the cashier screen. create()
 * sets the fields on a new instance. onViewCreated then fills the charge list and the expand
 * toggle, and calls updateUi, which sets the title, the pay row and the confirm button from the
 * ModifyType. A finished change is announced as ModifyMsgModel(true) through MessageManager. The
 * sheet observes those messages itself from onViewCreated until onDestroy, so any success message
 * closes it.
 */
package com.solrodor.merchant.orderdetail.modify

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.lifecycleScope
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.solrodor.commonui.widget.NoScrollListView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseBottomSheetFragment
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.isAllEmpty
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.model.BaseModifyOrderInfoModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.network.netservice.BasicModifyPayOrderTask
import com.solrodor.merchant.publishorder.adapter.PriceDetailAdapter
import com.solrodor.merchant.shunshoufu.CashierDialogActivity
import com.evrario.network.NetworkClient
import com.miravio.ktx.view.gone
import com.miravio.ktx.view.visible
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class ConfirmOrderInfoBottomSheet : BaseBottomSheetFragment() {

    private var rootView: View? = null
    /**
     * Whether show_view is open; it starts false because onViewCreated hides show_view after
     * building the UI.
     */
    private var expanded = false
    /**
     * Supplies the amount, charges_detail, is_cancel_market and is_need_pay; every read goes
     * through a safe call.
     */
    private var orderModel: BaseModifyOrderInfoModel? = null
    private var customerDetail: OrderDetailCustomerModel.DetailModel? = null
    /**
     * Only compared with OrderStatus.UNPAID.value to choose the wording of the pay tip.
     */
    private var orderStatusCode: Int = 0
    /**
     * Passed only to CashierDialogActivity; the network request uses tcOrderId instead.
     */
    private var orderId = ""
    /**
     * Default used only when the sheet is built without create().
     */
    private var modifyType =
        ModifyType.SenderPayModifySenderNoPay
    private var tcOrderId = ""
    /**
     * Only forwarded to the LogCenter tracking calls.
     */
    private var orderStatus = ""

    companion object {
        /**
         * Fields are assigned straight on the new fragment before it is shown, so onViewCreated
         * and updateUi can read them.
         */
        fun create(
            type: ModifyType,
            orderStatusCode: Int,
            orderId: String,
            detailModel: OrderDetailCustomerModel.DetailModel,
            model: BaseModifyOrderInfoModel?,
            tcOrderId: String,
            orderStatus: String
        ): ConfirmOrderInfoBottomSheet =
            ConfirmOrderInfoBottomSheet().apply {
                orderModel = model
                this.orderId = orderId
                this.orderStatusCode = orderStatusCode
                this.customerDetail = detailModel
                this.tcOrderId = tcOrderId
                this.orderStatus = orderStatus
                this.modifyType = type
            }.apply {
                // The show event is tracked when create() runs, before the sheet is displayed.
                LogCenter.trackChangeAddressConfirmAddressAlertShow(orderStatus)
            }

        /**
         * The four NoPay cases label the button with a plain confirm; SenderPayModifySender and
         * SenderPayModifyReceiver put the amount on it.
         */
        enum class ModifyType {
            SenderPayModifySender, SenderPayModifySenderNoPay, SenderPayModifyReceiver, SenderPayModifyReceiverNoPay, ReceiverPayModifySenderNoPay, ReceiverPayModifyReceiverNoPay
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_confirm_order_address

    override fun getDimAmount(): Float = 0.5f

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View) {
        rootView = view
        view.findViewById<TextView>(R.id.tv_order_price_detail_money).text =
            "${orderModel?.amount}元"

        // Missing charges_detail or missing lists are replaced by empty lists, so absent data
        // counts as empty and hides both the list and the toggle arrow.
        if (isAllEmpty(orderModel?.charges_detail?.has_discount ?: emptyList<Any>(), orderModel?.charges_detail?.no_discount ?: emptyList<Any>())) {
            view.findViewById<NoScrollListView>(R.id.lv_order_price_detail)
                .gone()

            rootView?.findViewById<ImageView>(R.id.show_pay_details)?.gone()
        } else {
            PriceDetailAdapter(requireContext(), R.color.color_333333).run {
                val listView = view.findViewById<NoScrollListView>(R.id.lv_order_price_detail)
                listView.adapter = this
                // With null charges_detail the adapter gets no data, yet the list and arrow stay
                // visible.
                orderModel?.charges_detail?.let { temp ->
                    setData(temp)
                }

            }

            rootView?.findViewById<ImageView>(R.id.show_pay_details)?.visible()
        }

        view.findViewById<TextView>(R.id.tvTip)?.run {
            // The tip shows only when is_cancel_market is exactly "1".
            setVisible(orderModel?.is_cancel_market == "1")
        }

        rootView?.findViewById<ImageView>(R.id.show_pay_details)?.setOnClickListener {
            if (expanded) {
                expanded = false

                rootView?.findViewById<LinearLayout>(R.id.show_view)?.setVisibility(View.GONE)
                // A rotation of 360 looks the same as 0, so the arrow returns to its collapsed
                // pose.
                rootView?.findViewById<ImageView>(R.id.show_pay_details)?.setRotation(360f)
                rootView?.findViewById<NestedScrollView>(R.id.scrollview)?.smoothScrollTo(0, 0)


            } else {
                expanded = true
                rootView?.findViewById<LinearLayout>(R.id.show_view)?.visible()
                rootView?.findViewById<ImageView>(R.id.show_pay_details)?.setRotation(180f)

                // post waits until after the next layout pass, so address_view has a measured
                // height and show_view has become visible before scrolling.
                rootView?.findViewById<NestedScrollView>(R.id.scrollview)?.post {
                    val height = rootView?.findViewById<LinearLayout>(R.id.address_view)?.measuredHeight
                        ?: return@post
                    // Scrolling by the height of the address block moves the opened details to the
                    // top.
                    rootView?.findViewById<NestedScrollView>(R.id.scrollview)?.smoothScrollTo(0, height)

                }
            }
        }

        // show_view is hidden after updateUi, so the details always start collapsed, matching
        // expanded = false.
        updateUi(modifyType)
        rootView?.findViewById<LinearLayout>(R.id.show_view)?.gone()

        // Registration here pairs with the unregister in onDestroy.
        MessageManager.registerObserver(this)
    }

    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        // Failed results are ignored and leave the sheet open.
        if (data.isSuccess) {
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(type: ModifyType) {

        // One handler is shared by every ModifyType branch.
        val unit: (View) -> Unit = {
            LogCenter.trackChangeAddressConfirmAddressAlertOkShow(orderStatus)
            lifecycleScope.launch {
                showLoading()
                // awaitRequest suspends until the request finishes.
                val task = NetworkClient.with(requireContext())
                    .awaitRequest(
                        BasicModifyPayOrderTask.Params(tcOrderId),
                        BasicModifyPayOrderTask::class.java
                    )
                // With no response or no result, only hideLoading runs: the sheet stays open and
                // no message is posted.
                val modifyInfoModel = task.response?.result

                hideLoading()
                modifyInfoModel?.let {
                    dismiss()

                    val needPay = orderModel?.is_need_pay

                    // is_need_pay null or not 1 (for example 0) gives a toast and a success post.
                    // is_need_pay 1 with pay_type "2" does the same. is_need_pay 1 with any other
                    // pay_type opens the cashier, and missing ids are passed as empty strings.
                    when {
                        needPay == null
                                || needPay != 1 -> {
                            showToast("修改成功！")
                            MessageManager.post(ModifyMsgModel(true))
                        }
                        it.pay_type == "2" -> {
                            showToast("修改成功！")
                            MessageManager.post(ModifyMsgModel(true))
                        }
                        else -> {
                            CashierDialogActivity.start(
                                requireActivity(),
                                it.pay_order_id ?: "",
                                it.prepay_bill_id ?: "",
                                orderId,
                                tcOrderId
                            )
                        }
                    }
                }
            }
        }

        // One listener instance is reused by the confirm button in every branch.
        val confirmClick: View.OnClickListener = View.OnClickListener(unit)


        //地址模块
        rootView?.findViewById<TextView>(R.id.user_name)?.text = customerDetail?.name
        rootView?.findViewById<TextView>(R.id.user_phone)?.text = customerDetail?.phone
        // A missing address_detail adds nothing to the end of address_address.
        rootView?.findViewById<TextView>(R.id.address)?.text =
            customerDetail?.address_address + (customerDetail?.address_detail ?: "")

        // Covers all six ModifyType values, so every sheet gets a title, a pay row state and a
        // confirm listener.
        when (type) {
            ModifyType.SenderPayModifySender -> {

                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新寄件信息"
                rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.VISIBLE
                // An unpaid order reads as the total to pay; any other status reads as the extra
                // charge beyond the free change.
                rootView?.findViewById<TextView>(R.id.pay_tip)?.text =
                    if (orderStatusCode == OrderStatus.UNPAID.value)
                        "您一共需要支付"
                    else
                        "超出免费修改范围，您还需支付"

                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text =
                    "确认并支付 ${orderModel?.amount}元"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
            ModifyType.SenderPayModifySenderNoPay -> {
                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新寄件信息"
                rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.GONE
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text = "确认修改"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
            ModifyType.SenderPayModifyReceiver -> {
                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新收件信息"
                rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.VISIBLE
                rootView?.findViewById<TextView>(R.id.pay_tip)?.text =
                    if (orderStatusCode == OrderStatus.UNPAID.value)
                        "您一共需要支付"
                    else
                        "超出免费修改范围，您还需支付"

                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text =
                    "确认并支付 ${orderModel?.amount}元"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
            ModifyType.SenderPayModifyReceiverNoPay -> {
                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新收件信息"
                rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.GONE
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text = "确认修改"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
            ModifyType.ReceiverPayModifySenderNoPay -> {
                val amount = (orderModel?.amount ?: "").toDoubleEx()
                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新寄件信息"
                if (amount > 0) {
                    rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.VISIBLE
                    rootView?.findViewById<TextView>(R.id.pay_tip)?.text =
                        "收件人需支付"
                } else {
                    rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visibility = View.GONE
                }

                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text = "确认修改"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
            ModifyType.ReceiverPayModifyReceiverNoPay -> {
                val amount = (orderModel?.amount ?: "").toDoubleEx()
                rootView?.findViewById<TextView>(R.id.address_type_title)?.text = "确认新收件信息"
                if (amount > 0) {
                    // visible() and gone() here match the VISIBLE and GONE settings used in the
                    // sibling branch.
                    rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.visible()
                    rootView?.findViewById<TextView>(R.id.pay_tip)?.text =
                        "收件人需支付"
                } else {
                    rootView?.findViewById<RelativeLayout>(R.id.more_pay)?.gone()
                }
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.text = "确认修改"
                rootView?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(confirmClick)
            }
        }
    }


    /**
     * 页面真正意义上的生命周期的销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super ends the MessageManager delivery that began in onViewCreated.
        MessageManager.unRegisterObserver(this)
    }
}
