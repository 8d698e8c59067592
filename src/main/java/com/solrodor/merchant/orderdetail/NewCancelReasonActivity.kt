/*
 * Lets the user pick a cancellation reason for an order and submit the cancellation. onCreate
 * wires the buttons, reads the extras, builds the reason list and then fetches reasons, which
 * refreshViews renders as the title, description, fee label, rule link and list. Row clicks set
 * the shared selection fields, which the confirm listener and submitCancelOrder then read. Order
 * number, code and accepted flag reach the screen through companion fields set by launch, not
 * through extras. For customer accounts, onResume reloads order details to decide whether the
 * modify-address entry is shown, and confirm may offer address modification once before
 * cancelling.
 */
package com.solrodor.merchant.orderdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showTwoButton
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.CancelOrderResponseModel
import com.solrodor.merchant.model.CancelReasonItem
import com.solrodor.merchant.model.CanselReasonModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.network.netservice.CancelOrderTask
import com.solrodor.merchant.network.netservice.CancelOrderTaskParams
import com.solrodor.merchant.network.netservice.CancelReasonTask
import com.solrodor.merchant.network.netservice.CancelReasonTaskParams
import com.solrodor.merchant.network.netservice.OrderDetailCParams
import com.solrodor.merchant.network.netservice.OrderDetailTaskC
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.modify.ModifyAddressHelper
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setLinearLayoutManager
import com.solrodor.merchant.ext.setVisible

class NewCancelReasonActivity : BaseActivity2() {

    /**
     * Response from loadCancelReasons. It stays null until that request succeeds, so the rule link
     * opens with an empty URL before then.
     */
    private var reasonModel: CanselReasonModel? = null
    private var selectedReason: CancelReasonItem? = null
    /**
     * Adapter position of the checked row. Null means nothing is chosen, and a submit then sends
     * an empty reason id.
     */
    private var selectedIndex: Int? = null
    private var isFromDetail = false
    private var processId = ""
    private var infoType = ""
    /**
     * Filled only for customer accounts by loadOrderDetails. The modify-address action does
     * nothing while it is null.
     */
    private var customerModel: OrderDetailCustomerModel? = null
    private lateinit var mAdapter: BaseRecyclerAdapter<CancelReasonItem>
    /**
     * orderServiceType and orderStatus are read only by the tracking calls.
     */
    private var orderServiceType: String = "0"
    private var orderStatus = ""
    // 修改地址提示只弹出一次
    private var addressAlertShown = false


    companion object {
        /**
         * These are static: every instance shares them, and they keep the values from the last
         * launch call.
         */
        var orderNumber: String? = null
        var orderCode: String? = null
        var orderAccepted: Boolean = false

        /**
         * Nullable arguments are passed through as extras. readIntentExtras maps a missing or null
         * extra back to "" or "0".
         */
        fun launch(
            context: Context,
            orderAccepted: Boolean = false,
            orderNumber: String? = null,
            orderCode: String? = null,
            processId: String? = null,
            infoType: String? = null,
            isFromDetail: Boolean? = false,
            orderServiceType: String? = "0",
            orderStatus: String? = ""
        ) {
            // These are stored before the intent is built, because onCreate and the network calls
            // read them from the companion.
            Companion.orderAccepted = orderAccepted
            Companion.orderNumber = orderNumber
            Companion.orderCode = orderCode
            val intent = Intent(context, NewCancelReasonActivity::class.java)
            intent.putExtra("processId", processId)
            intent.putExtra("infoType", infoType)
            intent.putExtra("isFromDetail", isFromDetail)
            intent.putExtra("orderServiceType", orderServiceType)
            intent.putExtra("orderStatus", orderStatus)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order of these calls matters. mAdapter is lateinit and refreshViews uses it, so
        // setupAdapter must run before the reason request can complete.
        setContentLayout(R.layout.activity_cancel_reason_sb)
        bindClickListeners()
        readIntentExtras()
        setupAdapter()
        loadCancelReasons()
    }

    private fun readIntentExtras() {
        processId = intent.getStringExtra("processId") ?: ""
        infoType = intent.getStringExtra("infoType") ?: ""
        isFromDetail = intent.getBooleanExtra("isFromDetail", false)
        orderServiceType =
            intent.getStringExtra("orderServiceType") ?: "0"
        orderStatus = intent.getStringExtra("orderStatus") ?: ""
        // Sets the first icon from the static accepted flag. For customers, refreshViews later
        // replaces it based on cancel_after_pickup.
        findViewById<ImageView>(R.id.cancelReasonIconIv).setBackgroundResource(if (orderAccepted) R.drawable.bg_yijiedan else R.drawable.bg_nojiedan)
        if (!CacheManager.isCustomer()) {
            findViewById<ImageView>(R.id.cancelReasonIconIv)
                .setBackgroundResource(if (orderAccepted) R.drawable.bg_yijiedan else R.drawable.bg_nojiedan)
        } else {
            findViewById<ImageView>(R.id.cancelReasonIconIv)
                .setBackgroundResource(if (orderAccepted) R.drawable.bg_yijiedan else R.drawable.bg_nojiedan)
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.cancelReasonCancelTv).setOnClickListener {
            // getSourceFlag reports "0" when opened from the detail screen and "1" otherwise.
            LogCenter.trackOrderCancelWaitClick(orderServiceType, orderStatus, getSourceFlag())
            finish()
        }
        findViewById<TextView>(R.id.cancelReasonConfirmTv).setOnClickListener(
            ConfirmClickListener(this)
        )
        findViewById<LinearLayout>(R.id.cancelReasonRuleLayout).setOnClickListener {
            WebViewActivity.start(
                this@NewCancelReasonActivity, "", reasonModel?.cancel_rule_url ?: ""
            )
        }
        findViewById<LinearLayout>(R.id.modifyAddress)
            .onSingleClick { onModifyAddressClick() }
    }

    /**
     * Runs on every return to the foreground, so the modify-address entry tracks the latest order
     * detail.
     */
    override fun onResume() {
        super.onResume()
        loadOrderDetails()
    }

    private fun onModifyAddressClick() {
        LogCenter.trackOrderCancelAddressClick(orderServiceType, orderStatus, getSourceFlag())
        customerModel?.let {
            ModifyAddressHelper.showDialog(this, it)
        }
    }

    private fun onCancelDoneClick() {
        LogCenter.trackOrderCancelDoneClick(orderServiceType, orderStatus, getSourceFlag())
        submitCancelOrder()
    }

    private fun setupAdapter() {
        mAdapter = object : BaseRecyclerAdapter<CancelReasonItem>(this) {
            override fun convert(
                holder: RecyclerViewHolder,
                item: CancelReasonItem,
                viewType: Int,
                position: Int
            ) {
                // Forwards with item!!, so a null entry in the list would throw
                // NullPointerException.
                bindItem(holder, item, viewType, position)
            }

            fun bindItem(
                viewHolderKt: RecyclerViewHolder,
                data: CancelReasonItem,
                viewType: Int,
                position: Int
            ) {
                val cancelReasonTv = viewHolderKt.getView(R.id.cancelReasonTv) as TextView
                val cancelReasonIconIv = viewHolderKt.getView(R.id.cancelReasonIconIv) as ImageView
                val cancelReasonItemLine = viewHolderKt.getView(R.id.cancelReasonItemLine)

                // The listener captures the position at bind time. notifyDataSetChanged rebinds
                // every row, which moves the checkmark: tapping row 2 after row 0 leaves only row
                // 2 checked.
                viewHolderKt.itemView.setOnClickListener {
                    selectedIndex = position
                    selectedReason = data
                    notifyDataSetChanged()
                }

                cancelReasonTv.text = data.reason_str

                if (selectedIndex != null && selectedIndex == position) {
                    cancelReasonIconIv.setBackgroundResource(R.drawable.checkbox_icon_selected)
                } else {
                    cancelReasonIconIv.setBackgroundResource(R.drawable.checkbox_icon_unselected)
                }
                // The divider is hidden only on the last row. With 4 reasons, positions 0 to 2
                // show it and position 3 does not.
                cancelReasonItemLine.setVisible(position != itemCount - 1)
            }
        }
        mAdapter.viewTypeHelper = ReasonViewTypeHelper()
        findViewById<RecyclerView>(R.id.cancelReasonListRv).setLinearLayoutManager()
        findViewById<RecyclerView>(R.id.cancelReasonListRv).adapter = mAdapter
    }

    /**
     * Chooses the request shape by account type. Customer accounts and new SB business accounts
     * send number, reason id and code. All other accounts send number, reason id, processId and
     * the cached shop id.
     */
    private fun submitCancelOrder() {
        showLoading()
        val task: CancelOrderTaskParams
        if (CacheManager.isCustomer()) {
            task = CancelOrderTaskParams.CancelOrderTaskCustomerParams(
                orderNumber ?: "", selectedReason?.reason_id ?: "", orderCode ?: ""
            )
        } else if (CacheManager.isNewSBBusiness()) {
            task = CancelOrderTaskParams.CancelOrderNewSBTask(
                orderNumber ?: "", selectedReason?.reason_id ?: "", orderCode ?: ""
            )
        } else {
            task = CancelOrderTaskParams.CancelOrderTaskKAParams(
                orderNumber ?: "",
                selectedReason?.reason_id ?: "",
                processId,
                CacheManager.getPublishInfoModel().shop_id.toString()
            )
        }
        // The loading indicator is hidden before any branch runs, so a failure still clears it.
        NetworkClient.with(this).request(task, CancelOrderTask::class.java) {
            hideLoading()
            if (it.resultStatus is SealedResponseResultStatus.Success) {
                (it.resultStatus as SealedResponseResultStatus.Success<BaseResponse<CancelOrderResponseModel>>).guardResponse.result?.let { model ->
                    if (!model.refund_title.isNullOrEmpty()) {
                        val description = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(model.refund_desc, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            Html.fromHtml(model.refund_desc)
                        }
                        // The activity closes only when the user taps the button, not when the
                        // dialog appears.
                        DialogBuilder.create(this).setTitle(model.refund_title ?: "").setMessage(description)
                            .addButton(
                                DialogButton("我知道了", ButtonStyle.Normal) { dialog ->
                                    finish()
                                    dialog.dismiss()
                                }).build().show()
                        // Returning here skips the success toast and the immediate finish below.
                        return@request

                    }
                }
                // Reached when the result is null or refund_title is null or empty. The screen then closes
                // right away.
                showToast(R.string.cancel_order_success)
                finish()
            } else if (it.resultStatus is SealedResponseResultStatus.ResultError) {
                // Error statuses other than ResultError only clear the loading indicator.
                showCenterToast((it.resultStatus as SealedResponseResultStatus.ResultError<*>).errMsg)
            }
        }
    }

    private fun loadCancelReasons() {
        showLoading()
        NetworkClient.with(this).request(
            CancelReasonTaskParams(
                orderNumber ?: "", orderCode ?: ""
            ), CancelReasonTask::class.java
        ) {
            hideLoading()
            if (it.resultStatus is SealedResponseResultStatus.Success) {
                // refreshViews also runs when result is null, and the labels and list are then
                // filled from null values.
                reasonModel =
                    (it.resultStatus as SealedResponseResultStatus.Success<BaseResponse<CanselReasonModel>>).guardResponse.result
                refreshViews()
            } else if (it.resultStatus is SealedResponseResultStatus.ResultError) {
                showCenterToast((it.resultStatus as SealedResponseResultStatus.ResultError<*>).errMsg)
            }
        }
    }

    /**
     * Only customer accounts request details. For other accounts, modifyAddress keeps its
     * layout-defined visibility.
     */
    private fun loadOrderDetails() {
        if (CacheManager.isCustomer()) {
            lifecycleScope.launch {
                customerModel = network(
                    this@NewCancelReasonActivity,
                    OrderDetailCParams(orderNumber ?: "", orderCode ?: "", infoType),
                    OrderDetailTaskC::class.java
                )
                // The entry is shown when either side is modifiable. For example, sender 0 and
                // receiver 1 shows it. A null model hides it.
                findViewById<LinearLayout>(R.id.modifyAddress).setVisible(
                    customerModel?.sender_modifiable == 1 || customerModel?.receiver_modifiable == 1
                )
            }
        }
    }

    /**
     * Null or empty input clears the view instead of parsing. Android N and above use
     * FROM_HTML_MODE_LEGACY with the two-argument fromHtml.
     */
    private fun setHtmlText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.text = ""
            return
        }
        view.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
    }

    private fun getSourceFlag(): String = if (isFromDetail) "0" else "1"

    @SuppressLint("SetTextI18n")
    fun refreshViews() {
        // Only customers get the HTML title, the fee-dependent button label and the pickup-based
        // icon. Other accounts get the plain cancel_title.
        if (CacheManager.isCustomer()) {
            setHtmlText(
                findViewById(R.id.cancelReasonTitleTv),
                reasonModel?.cancel_title_new?.trim()
            )
            // A null fee counts as 0. A fee of 3.5 gives "取消并扣款3.5元", and 0 or less gives "确认取消".
            if ((reasonModel?.deduction_fee ?: 0f) > 0) {
                findViewById<TextView>(R.id.cancelReasonConfirmTv).text =
                    "取消并扣款${reasonModel?.deduction_fee}元"
            } else {
                findViewById<TextView>(R.id.cancelReasonConfirmTv).text = "确认取消"
            }
            // Only a value of exactly 0 picks the not-accepted drawable. Null or any other value
            // picks the accepted one.
            if (reasonModel?.cancel_after_pickup == 0) {
                findViewById<ImageView>(R.id.cancelReasonIconIv).setBackgroundResource(R.drawable.bg_nojiedan)
            } else {
                findViewById<ImageView>(R.id.cancelReasonIconIv).setBackgroundResource(R.drawable.bg_yijiedan)
            }
        } else {
            findViewById<TextView>(R.id.cancelReasonTitleTv).text = reasonModel?.cancel_title
        }
        setHtmlText(findViewById(R.id.cancelReasonDescTv), reasonModel?.cancel_desc)
        findViewById<LinearLayout>(R.id.cancelReasonRuleLayout).apply {
            if (reasonModel?.cancel_rule_url.isNullOrEmpty()) {
                // INVISIBLE keeps the row's space in the layout while hiding it.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }
        // Replaces the list but keeps selectedIndex and selectedReason, so an earlier selection
        // stays active.
        mAdapter.refreshData(reasonModel?.cancel_reason_list)
    }

    /**
     * This is a nested class, not an inner one. It holds the activity explicitly and can reach its
     * private members because it is declared inside the same class.
     */
    class ConfirmClickListener(private val activity: NewCancelReasonActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // Goes straight to cancelling unless the chosen reason has can_modify equal to 1 and
            // the prompt has not appeared yet. With no selection, can_modify reads as null and the
            // check passes through.
            if (activity.selectedReason?.can_modify != 1 || activity.addressAlertShown) {
                activity.onCancelDoneClick()
                return
            }

            LogCenter.trackOrderCancelChangeAddressAlertShow(activity.orderStatus)
            // The flag is set before the dialog opens. Whichever button the user picks, the next
            // confirm tap cancels without asking again.
            activity.addressAlertShown = true

            DialogBuilder.showTwoButton(
                activity,
                "是否需要修改订单信息",
                "您可以修改地址和联系方式等信息哦",
                "取消订单",
                { dialog ->
                    LogCenter.trackOrderCancelChangeAddressAlertCancelClick(activity.orderStatus)
                    dialog.dismiss()
                    // Cancelling from the prompt goes through the same tracked path as a direct
                    // confirm.
                    activity.onCancelDoneClick()
                },
                "修改订单",
                { dialog ->
                    LogCenter.trackOrderCancelChangeAddressAlertConfirmClick(activity.orderStatus)
                    dialog.dismiss()
                    // This opens the address dialog only when customerModel has loaded. Otherwise
                    // the tap does nothing beyond closing the prompt.
                    activity.onModifyAddressClick()
                })
        }

    }

    /**
     * Every view type maps to the same row layout, so the viewType passed to bindItem has no
     * effect.
     */
    class ReasonViewTypeHelper : ViewTypeHelper {

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_cancel_sb_order_reason
        }
    }
}
