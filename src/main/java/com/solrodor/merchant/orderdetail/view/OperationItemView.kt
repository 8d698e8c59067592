/*
 * Shows one action button on an order-detail screen and runs the action when it is tapped.
 * setOperation is the entry point: it first binds the click through initAction, then sets the icon
 * and label from the item's type and from status fields of the order model. A tap switches on the
 * same type and opens a screen or dialog, or sends a delete or complaint-progress request. Most
 * branches cast the view's context to a specific Activity subclass, and several act only for
 * OrderDetailModel or OrderDetailCustomerModel. Some branches read or write shared flags held in
 * CacheManager.
 */
package com.solrodor.merchant.orderdetail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.ContainerActivity
import com.solrodor.merchant.base.LoadingHost
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.complaint.ComplaintSpeedActivity
import com.solrodor.merchant.complaint.ComplaintsSelectActivity
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.startActivity
import com.solrodor.merchant.hybrid.HybridPage
import com.solrodor.merchant.hybrid.ShareHelper
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.model.MOrderDetailModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.toShareMinBean
import com.solrodor.merchant.model.isCanInsured
import com.solrodor.merchant.model.toProductTypeModel
import com.solrodor.merchant.mybill.MyBillActivity
import com.solrodor.merchant.mybill.OpenStubActivity
import com.solrodor.merchant.network.netservice.ComplaintSpeedTask
import com.solrodor.merchant.network.netservice.ComplaintSpeedTaskParams
import com.solrodor.merchant.network.netservice.OrderDeleteTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.EncoreHelper
import com.solrodor.merchant.orderdetail.NewCancelReasonActivity
import com.solrodor.merchant.orderdetail.OperationMoreDialog
import com.solrodor.merchant.orderdetail.RefundDetailActivity
import com.solrodor.merchant.orderdetail.operation.OperationItem
import com.solrodor.merchant.orderdetail.modify.ModifyAddressHelper
import com.solrodor.merchant.orderdetail.modify.ModifyTipsView
import com.solrodor.merchant.poichoose.PoiChooseActionActivity
import com.solrodor.merchant.publishorder.InsuredActivity
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.item_order_detail_operation_view.view.*
import kotlin.jvm.JvmOverloads
import com.solrodor.merchant.ext.findActivity
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setLeftDrawable
import com.solrodor.merchant.ext.showFragment
import com.solrodor.merchant.ext.showToast

/** 订单详情操作项 */
class OperationItemView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * Each constant has a branch in both setOperation and initAction. A new constant needs a
     * branch in both, or the tab keeps the layout's default look and the tap does nothing.
     */
    enum class OperationTypeModel {
        /** 取消订单 */
        ORDER_CANCEL,

        /** 更改地址 */
        ORDER_MODIFY_ADDRESS,

        /** 重新发单 */
        ORDER_RESUME,

        /** 再来一单 */
        ORDER_ENCORE,

        /** 开发票 */
        ORDER_INVOICE,

        /** 电子存根 */
        ORDER_STUB,

        /** 去评价 ｜ 查看评价 */
        ORDER_EVALUATE,

        /** 退款明细 */
        ORDER_REFUND_DETAIL,

        /** 投诉 */
        ORDER_COMPLAINT,

        /** 订单保价 */
        ORDER_INSURE,

        /** 更多操作 */
        ORDER_MORE,

        /** 通知好友 */
        ORDER_NOTIFY_FRIEND,

        /** 删除订单 */
        ORDER_DELETE
    }

    /**
     * Passed to PoiChooseActionActivity.launchForResult for ORDER_RESUME. The result goes back to
     * the hosting activity, not to this view.
     */
    private val requestCode = 101

    init {
        // Because a root is given, View.inflate attaches the layout to this view and returns the
        // root, so inflate is this view and its own width gets resized.
        val inflate = View.inflate(context, R.layout.item_order_detail_operation_view, this)
        // 每项宽度为屏幕宽度减 10 后的四分之一
        val itemWidth = (ScreenUtils.getScreenWidth(context) - 10) / 4
        // Deferred until the view is attached, when the parent has assigned layoutParams. At
        // construction time they may not exist yet.
        inflate.post {
            kotlin.run {
                inflate.layoutParams.width = itemWidth
                // Setting the width alone does not change the layout. requestLayout makes the new
                // width take effect.
                inflate.requestLayout()
                inflate.invalidate()
            }
        }
    }

    /**
     * Created only the first time ORDER_MODIFY_ADDRESS is shown. It needs the view's context to be
     * an Activity.
     */
    private val modifyTips by lazy { ModifyTipsView(context as Activity) }

    /**
     * initAction runs before the look is set, so each call also rebinds the click to the newest
     * model and order.
     */
    fun setOperation(model: OperationItem, orderDetailModel: MOrderDetailModel) {
        initAction(model, orderDetailModel)

        when (model.type) {
            OperationTypeModel.ORDER_CANCEL -> setTabItem(tabView, R.drawable.icon_order_details_cancel, "取消订单")
            OperationTypeModel.ORDER_MODIFY_ADDRESS -> {
                setTabItem(tabView, R.drawable.icon_order_details_modify, "改电话地址")
                // Runs once, when the calling thread's queue goes idle, which is after layout, so
                // tabView has a position to anchor the tip to. Returning false removes the
                // handler.
                Looper.myQueue().addIdleHandler {
                    modifyTips.show(tabView)
                    return@addIdleHandler false
                }
            }
            OperationTypeModel.ORDER_RESUME -> setTabItem(tabView, R.drawable.icon_order_details_again, "重新发单")
            OperationTypeModel.ORDER_ENCORE -> setTabItem(tabView, R.drawable.icon_order_details_again, "再来一单")
            OperationTypeModel.ORDER_INVOICE -> setTabItem(tabView, R.drawable.icon_order_details_invoice, "开发票")
            OperationTypeModel.ORDER_STUB -> setTabItem(tabView, R.drawable.icon_order_details_cungen, "电子存根")
            OperationTypeModel.ORDER_EVALUATE -> {
                setTabItem(tabView, R.drawable.selector_order_details_evaluate, "去评价")
                // evaluation_status 2 puts the selector drawable in its selected state. This is
                // the same test evaluateButtonText and buildEvaluateUrl use.
                tabView.isSelected = orderDetailModel.evaluation_status == 2
                // Replaces the fixed label set just above with 去评价 or 查看评价, chosen from
                // evaluation_status.
                tabView.text = evaluateButtonText(orderDetailModel)
            }
            OperationTypeModel.ORDER_REFUND_DETAIL -> setTabItem(tabView, R.drawable.icon_order_details_refund, "退款明细")
            // is_complaint 1 shows 投诉进度. Any other value shows 投诉.
            OperationTypeModel.ORDER_COMPLAINT -> setTabItem(tabView,
                    R.drawable.icon_complaint_detail, if (orderDetailModel.is_complaint == 1) "投诉进度" else "投诉")
            OperationTypeModel.ORDER_INSURE -> setTabItem(tabView, R.drawable.icon_baojia_da, "订单保价")
            OperationTypeModel.ORDER_NOTIFY_FRIEND -> setTabItem(tabView, R.drawable.icon_order_details_notify, "通知好友")
            OperationTypeModel.ORDER_MORE -> setTabItem(tabView, R.drawable.icon_order_details_more_btn, "更多操作")
            OperationTypeModel.ORDER_DELETE -> setTabItem(tabView, R.drawable.icon_details_delete, "删除订单")
        }
    }

    /**
     * The click lambda captures model and orderDetailModel as they are at bind time, so later
     * changes need a new setOperation call.
     */
    fun initAction(model: OperationItem, orderDetailModel: MOrderDetailModel) {
        tabView.onSingleClick {

            when (model.type) {
                OperationTypeModel.ORDER_CANCEL -> {

                    // These defaults are sent unchanged when the order type gives no value.
                    var processId = ""
                    var info_type = ""
                    var type = "0"

                    // Only OrderDetailModel carries process_id. A null process_id becomes "".
                    if (orderDetailModel is OrderDetailModel) {
                        processId = orderDetailModel.process_id ?: ""
                    }
                    // type becomes "1" for a customer with service_type 7, or for a new SB
                    // business with service_type 11. For example, a non-customer with service_type
                    // 7 keeps "0".
                    if (orderDetailModel is OrderDetailCustomerModel) {
                        info_type = orderDetailModel.info_type.toString()
                        orderDetailModel.service_type?.let {
                            if (CacheManager.isCustomer() && it == 7) {
                                type = "1"
                            } else {
                                if (CacheManager.isNewSBBusiness() && it == 11) {
                                    type = "1"
                                }
                            }
                        }
                    }


                    // The second argument is false only when ui_id is the UNPAID or DISPATCHING
                    // index. A null order_status is sent as "0".
                    NewCancelReasonActivity.launch(context,
                            !(orderDetailModel.ui_id == OrderStatus.UNPAID.index || orderDetailModel.ui_id == OrderStatus.DISPATCHING.index)

                            , orderDetailModel.real_order_id
                            , orderDetailModel.real_user_order_id, processId
                            , info_type, true, type,(orderDetailModel.order_status ?: 0).toString())
                    // Logs the same type and status string that were passed to the cancel screen.
                    LogCenter.trackOrderCancelClick(type, (orderDetailModel.order_status ?: 0).toString(), "0")
                }
                // Other model types do nothing on tap.
                OperationTypeModel.ORDER_MODIFY_ADDRESS -> {

                    if (orderDetailModel is OrderDetailCustomerModel) {
                        LogCenter.trackOrderDetailChangedAddressInfoClick((orderDetailModel.order_status ?: 0).toString())
                        ModifyAddressHelper.start(this.context as AppCompatActivity, orderDetailModel)
                    }
                }
                // The stat event is recorded before the cast below is tried.
                OperationTypeModel.ORDER_RESUME -> {
                    onStatEvent(context, StatEvent.ORDER_REPOST_CLICK)
                    // This branch casts orderDetailModel to OrderDetailModel, and a null
                    // user_address is passed as "". The order is re-posted by its own id.
                    PoiChooseActionActivity.launchForResult((context as AppCompatActivity),
                            orderDetailModel.real_order_id ?: "", (orderDetailModel as OrderDetailModel).user_address
                            ?: "", requestCode)
                }
                // An OrderDetailModel goes straight to EncoreHelper. The customer model also
                // passes the cached get-for-me flag.
                OperationTypeModel.ORDER_ENCORE -> {
                    if (orderDetailModel is OrderDetailModel) {
                        EncoreHelper.encore(this.context as AppCompatActivity, orderDetailModel)
                    } else if (orderDetailModel is OrderDetailCustomerModel) {

                        // service_type 1 stores true and 11 stores false. Any other value reuses
                        // whatever was stored last, which may come from an earlier order.
                        if (orderDetailModel.service_type == 1) {
                            CacheManager.setGetForMe(true)
                        } else if (orderDetailModel.service_type == 11) {
                            CacheManager.setGetForMe(false)
                        }

                        EncoreHelper.encore(this.context as Activity, orderDetailModel, CacheManager.isGetForMe())
                    }
                }
                // Opens the bill screen with no order data. ORDER_STUB does the same for the stub
                // screen.
                OperationTypeModel.ORDER_INVOICE -> {
                    this.context.startActivity<MyBillActivity>()
                }
                OperationTypeModel.ORDER_STUB -> {
                    this.context.startActivity<OpenStubActivity>()
                }
                // The base URL ends in "?", so the query is appended directly. A null channel or
                // order id is written into the string as the text "null".
                OperationTypeModel.ORDER_EVALUATE -> {
                    ContainerActivity.start(this.context, HybridPage::class.java,
                            HybridPage.createArguments(buildEvaluateUrl(orderDetailModel) + "channel=${orderDetailModel.evaluation_channel}&tcorderid=${orderDetailModel.real_order_id}"))
                }
                OperationTypeModel.ORDER_REFUND_DETAIL -> {
                    orderDetailModel?.let {
                        // Nothing opens when the order has no refund_detail.
                        it.refund_detail?.let {
                            RefundDetailActivity.start(this.context as Activity, it)
                        }
                    }
                }
                OperationTypeModel.ORDER_COMPLAINT -> {
                    //埋点
                    onStatEvent(context, StatEvent.order_complaint_input_click_orderdetail)

                    // gotoComplaint shows loading and asks the server before it opens any screen.
                    gotoComplaint(orderDetailModel)
                }
                OperationTypeModel.ORDER_INSURE -> {
                    // startInsurance repeats the isCanInsured test, so direct callers are checked
                    // as well.
                    if (orderDetailModel is OrderDetailCustomerModel && orderDetailModel.isCanInsured())
                        startInsurance(orderDetailModel)
                }
                OperationTypeModel.ORDER_NOTIFY_FRIEND -> {
                    if (orderDetailModel is OrderDetailCustomerModel) {
                        // Only the customer model can be shared. The second argument is always
                        // null here.
                        ShareHelper(context).share(orderDetailModel.toShareMinBean, null)
                    }
                }
                OperationTypeModel.ORDER_MORE -> {
                    //更多操作
                    val dialog = OperationMoreDialog.newInstance(CacheManager.operationList, orderDetailModel)
                    (context as FragmentActivity).showFragment(dialog)
                }
                // The delete runs only from the confirm button. Both buttons log their own event
                // and close the dialog first.
                OperationTypeModel.ORDER_DELETE -> {
                    LogCenter.trackOrderDetailDeleteClick()
                    DialogBuilder.create(context as FragmentActivity).setMessage("您确定要该删除订单吗？删除的订单不可恢复")
                            .addButton(DialogButton("取消", ButtonStyle.Normal) {
                                LogCenter.trackOrderDetailDeleteCancelClick()
                                it.dismiss()
                            })
                            .addButton(DialogButton("确认删除", ButtonStyle.Primary) {
                                LogCenter.trackOrderDetailDeleteDoneClick()
                                it.dismiss()
                                deleteOrder(orderDetailModel)
                            })
                            .build()
                            .show()
                }

            }
        }

    }

    /**
     * Null order ids are sent as empty strings.
     */
    private fun deleteOrder(model: MOrderDetailModel) {
        val task = OrderDeleteTask.Params(model.real_order_id?: "", model.real_user_order_id?: "")
        // Loading shows only if the hosting activity implements LoadingHost. onRequestEnd hides it
        // through the same test.
        context.findActivity()?.let { (it as? LoadingHost)?.showLoading() }

        context.request(task, OrderDeleteTask::class.java) {
            onRequestEnd {
                context.findActivity()?.let { (it as? LoadingHost)?.hideLoading() }
            }
            onSuccess {
                // Only errNo 0 shows the toast and closes the screen. Any other errNo leaves the
                // page open without a message here.
                if (it.errNo == 0) {
                    showToast("订单删除成功")
                    context.findActivity()?.finish()
                }
            }
        }
    }

    /**
     * Every caller passes tabView. The synthetic lookup on that view resolves to the view itself,
     * because a view's own id matches.
     */
    private fun setTabItem(view: TextView, @DrawableRes drawable: Int, text: String) {
        view.tabView.setLeftDrawable(drawable)
        view.tabView.text = text
    }

    /**
     * Status 2 opens the evaluation detail page, and any other value opens the evaluation form.
     */
    private fun buildEvaluateUrl(model: MOrderDetailModel): String {
        return if (model.evaluation_status != 2) {
            "https://h5.example/crm/common/nologincheckrender/product/crm/page/orderevaluate#/?"
        } else {
            "https://h5.example/crm/common/nologincheckrender/product/crm/page/orderevaluate#/evaluatedetail?"
        }
    }

    /**
     * Must stay in step with buildEvaluateUrl and the isSelected test in setOperation.
     */
    private fun evaluateButtonText(model: MOrderDetailModel): String {
        return if(model.evaluation_status!=2){
            "去评价"
        }else{
            "查看评价"
        }
    }

    /**
     * 跳转到保价购买页
     */
    fun startInsurance(orderDetailModel: OrderDetailCustomerModel) {
        if (orderDetailModel.isCanInsured()) {
            // productType is null when the order has no product_detail.
            val productType: ProductTypeModel? = orderDetailModel.product_detail?.toProductTypeModel()
            // Only the string "1" in is_high_figure counts as true. A null city or order id is
            // sent as "".
            InsuredActivity.launchOrderDetail(context as Activity,
                    orderDetailModel.city_name ?: "", orderDetailModel.tc_order_id ?: "",
                    productType, orderDetailModel.product_detail?.is_high_figure == "1", true)
        }
    }


    fun gotoComplaint(orderDetailModel: MOrderDetailModel) {

        (context as BaseActivity).showLoading()
        // The id sent depends on the model type: sftc_order_id for OrderDetailModel and
        // tc_order_id for the customer model. Null becomes "".
        val sfTcOrderId: String = when (orderDetailModel) {
            is OrderDetailModel -> orderDetailModel.sftc_order_id ?: ""
            is OrderDetailCustomerModel -> orderDetailModel.tc_order_id ?: ""
            else -> {
                throw  NoWhenBranchMatchedException()
            }
        }
        // The callback hides loading before it branches on the result status, so loading is
        // cleared for both branches shown.
        NetworkClient.with(context).request(ComplaintSpeedTaskParams(sfTcOrderId), ComplaintSpeedTask::class.java) {


            (context as BaseActivity).hideLoading()

            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    (context as BaseActivity).startActivity<ComplaintSpeedActivity> {
                        putOrderExtras(this, orderDetailModel)
                    }
                }
                is SealedResponseResultStatus.ResultError -> {

                    when (result.errNo) {
                        // Error 500001 opens the complaint selection screen with the same extras.
                        // The success branch opens the progress screen instead.
                        500001 -> {
                            (context as BaseActivity).startActivity<ComplaintsSelectActivity> {
                                putOrderExtras(this, orderDetailModel)
                            }
                        }
                        else -> {
                            // Any other error number shows the server's errMsg as a centered
                            // toast.
                            showCenterToast(result.errMsg)
                        }
                    }

                }
            }

        }


    }

    /**
     * Uses the same id choice as gotoComplaint, under the key order_id. Only the customer model
     * adds info_type, and other model types add no extras.
     */
    fun putOrderExtras(intent: Intent, orderDetailModel: MOrderDetailModel) {
        when (orderDetailModel) {
            is OrderDetailModel -> {
                intent.putExtra("order_id", orderDetailModel.sftc_order_id)
            }
            is OrderDetailCustomerModel -> {
                intent.putExtra("order_id", orderDetailModel.tc_order_id)
                intent.putExtra("info_type", orderDetailModel.info_type)
            }
        }
    }

}
