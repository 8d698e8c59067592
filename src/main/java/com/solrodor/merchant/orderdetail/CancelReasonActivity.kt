/*
 * Lets a user pick a cancellation reason and cancel an order. onCreate reads order identifiers and
 * reorder context from the Intent, then requests the reason list, which fills cancelReasons and
 * the adapter when it arrives. Confirm builds parameters for the current account type from the
 * selected reason and sends the cancel request. On success the screen either finishes with result
 * code 2, shows a refund dialog, or opens MainPageMapActivity to order again, depending on account
 * type, order status and the reason's order_once_again flag.
 */
package com.solrodor.merchant.orderdetail

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.CancelOrderResponseModel
import com.solrodor.merchant.model.CancelReasonItem
import com.solrodor.merchant.model.CanselReasonModel
import com.solrodor.merchant.network.netservice.CancelOrderTask
import com.solrodor.merchant.network.netservice.CancelOrderTaskParams
import com.solrodor.merchant.network.netservice.CancelReasonTask
import com.solrodor.merchant.network.netservice.CancelReasonTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.widget.ErrorBlankView
import com.evrario.network.NetworkClient

/**
 * 取消订单原因
 */
@Deprecated("使用 NewCancelReasonActivity")
class CancelReasonActivity : BaseActivity2() {
    init {
        setTitleText("取消原因")
    }

    private var reorderFromDetail = false
    private var reorderFromList = false
    private var orderId = ""
    /**
     * Built with this activity at construction; every setData call hands it the same cancelReasons
     * list instance.
     */
    private var reasonAdapter = CancelReasonAdapter(this)
    private var cancelReasons = mutableListOf<CancelReasonItem>()
    private var userOrderId = ""
    private var processId = ""
    /**
     * Read from the ui_id extra, -1 when absent; only compared with OrderStatus values after a
     * customer cancels.
     */
    private var orderStatus = -1
    private var sender = ""
    private var receiver = ""
    private var orderCity = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_order_cancel)
        // Missing string extras become empty strings and missing booleans false, so these fields
        // are never null later.
        orderId = intent.getStringExtra("orderID") ?: ""
        userOrderId = intent.getStringExtra("userOrderID") ?: ""
        orderStatus = intent.getIntExtra("ui_id", -1)
        sender = intent.getStringExtra("sender") ?: ""
        receiver = intent.getStringExtra("receiver") ?: ""
        orderCity = intent.getStringExtra("orderCity") ?: ""
        reorderFromDetail = intent.getBooleanExtra("isReorderFromDetail", false)
        reorderFromList = intent.getBooleanExtra("isReorderFromList", false)
        processId = intent.getStringExtra("processId") ?: ""
        setupViews()
        setupConfirmClick()
    }

    private fun setupViews() {
        findViewById<ErrorBlankView>(R.id.view_ordercancel_errorblank).hide()
        // The request is asynchronous: the setData below binds the list as it stands now, and the
        // callback calls setData again once reasons arrive.
        loadCancelReasons()
        reasonAdapter.setData(cancelReasons)
        val reasonsView = findViewById<ListView>(R.id.lv_cancel_reason)
        reasonsView.adapter = reasonAdapter
    }

    private fun loadCancelReasons() {
        showLoading()
        NetworkClient.with(this)
                .request(CancelReasonTaskParams(orderId, userOrderId), CancelReasonTask::class.java) { task ->
                    hideLoading()
                    // Loading is dismissed before the status check so it closes on every outcome;
                    // statuses other than Success and ResultError are ignored without feedback.
                    when (val resultStatus = task.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            (resultStatus.guardResponse.result as CanselReasonModel?)?.let {
                                val cancelReasonList = it.cancel_reason_list
                                // A null model, or a null or empty list, leaves cancelReasons
                                // untouched, so the list stays empty.
                                if (cancelReasonList?.isNotEmpty() == true) {
                                    cancelReasons.addAll(cancelReasonList)
                                    reasonAdapter.setData(cancelReasons)
                                }
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(resultStatus.errMsg)
                        }
                        else -> {
                        }
                    }
                }
    }

    private fun setupConfirmClick() {
        findViewById<TextView>(R.id.tv_cancel_confirm).setOnClickListener {
            if (!isFastDoubleClick()) {
                submitCancelRequest()
            }
        }
    }

    private fun submitCancelRequest() {
        showLoading()
        // Chooses the request by account type, checked in order: customer first, then new SB
        // business, otherwise the KA form, which sends processId and the cached shop_id instead of
        // userOrderId.
        val params = when {
            CacheManager.isCustomer() -> {
                // Requires a reason with isSelect set: first throws NoSuchElementException when
                // none matches and takes the earliest one when several are set.
                val reasonId = cancelReasons.first { it.isSelect == true }.reason_id ?: "" //取消订单原因id
                CancelOrderTaskParams.CancelOrderTaskCustomerParams(orderId, reasonId, userOrderId)
            }
            CacheManager.isNewSBBusiness() -> {
                val reasonId = cancelReasons.first { it.isSelect == true }.reason_id ?: ""
                CancelOrderTaskParams.CancelOrderNewSBTask(orderId, reasonId, userOrderId)
            }
            else -> {
                val reasonId = cancelReasons.first { it.isSelect == true }.reason_id ?: ""
                CancelOrderTaskParams.CancelOrderTaskKAParams(orderId, reasonId, processId, CacheManager.getPublishInfoModel().shop_id.toString())
            }
        }
        NetworkClient.with(this)
                .request(params, CancelOrderTask::class.java) { task ->
                    hideLoading()
                    when (val resultStatus = task.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            resultStatus.guardResponse.result as CancelOrderResponseModel?
                            if (CacheManager.isCustomer()) {
                                // Unpaid and pay-timeout orders skip the refund dialog. Example:
                                // orderStatus equal to OrderStatus.UNPAID.value with
                                // order_once_again 0 shows the success toast and finishes with
                                // result 2; with order_once_again 1 it opens the map screen
                                // directly.
                                if (orderStatus == OrderStatus.UNPAID.value || orderStatus == OrderStatus.PAYTIMEOUT.value) {
                                    val reason = cancelReasons.first { it.isSelect == true }
                                    if (reason.order_once_again == 1) {
                                        openMainMap()
                                    } else {
                                        ToastManager.getInstance().show("订单取消成功")
                                        finishWithResult()
                                    }
                                } else {
                                    // Other customer orders get the refund notice;
                                    // order_once_again 1 offers reordering, any other value only
                                    // acknowledges.
                                    val reason = cancelReasons.first { it.isSelect == true }
                                    if (reason.order_once_again == 1) {
                                        showCancelDialog("再来一单", true)
                                    } else {
                                        showCancelDialog("我知道了", false)
                                    }
                                }
                            } else {
                                // Non-customer accounts always get the toast and result 2,
                                // whatever the reason's flags.
                                ToastManager.getInstance().show("订单取消成功")
                                finishWithResult()
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(resultStatus.errMsg)
                        }
                        else -> {
                        }
                    }
                }
    }

    private fun showCancelDialog(showedText: String, isReorderAgain: Boolean) {
        val cancelDialog = CommonDialog.create(this,
                "您已成功取消订单<br>退款将在<font color='#fc4747'>1-3</font>个工作日内原路返还", showedText, R.color.color_333333_to_222222) { dialog, _ ->
            if (isReorderAgain) {
                openMainMap()
            } else {
                dialog.dismiss()
                finishWithResult()
            }
        }
        // The reorder dialog can be closed by back or an outside tap, leaving the user here. The
        // acknowledge dialog cannot, so its button is the only exit, and it always finishes with
        // result 2.
        if (isReorderAgain) {
            cancelDialog.setCancelable(true)
            cancelDialog.setCanceledOnTouchOutside(true)
        } else {
            cancelDialog.setCancelable(false)
            cancelDialog.setCanceledOnTouchOutside(false)
        }
        cancelDialog.show()
    }

    private fun openMainMap() {
        val intent = Intent(this, MainPageMapActivity::class.java)
        intent.putExtra("sender", sender)
        intent.putExtra("receiver", receiver)
        intent.putExtra("orderCity", orderCity)
        // At most one reorder flag is forwarded; the detail flag wins when both are true.
        if (reorderFromDetail) {
            intent.putExtra("isReorderFromDetail", reorderFromDetail)
        } else if (reorderFromList) {
            intent.putExtra("isReorderFromList", reorderFromList)
        }
        startActivity(intent)
        // Finishes without setResult, so on the reorder path the caller gets the default
        // RESULT_CANCELED, not 2.
        finish()
    }

    /**
     * Public so code outside this class can enable the confirm view; nothing in this class
     * disables it.
     */
    fun enableConfirmButton() {
        val confirmBtn = findViewById<TextView>(R.id.tv_cancel_confirm)
        confirmBtn.isEnabled = true
    }

    private fun finishWithResult() {
        // Set only on paths that end the cancellation here, never when the user goes on to
        // reorder.
        setResult(2)
        finish()
    }
}
