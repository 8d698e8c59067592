/*
 * Lets the user pick a reason for cancelling an order, then submits the cancellation. Callers go
 * through start, which puts the accepted flag, order id and order number in the intent. Each
 * screen reads them from its own intent, so another start or a restore leaves its order as it
 * was. onCreate wires the buttons, sets the status icon from accepted, builds the list,
 * then fetches the reasons; the response fills reasonModel and the list. Tapping a row records
 * selectedPosition and selectedItem, and confirm sends the chosen reason_id with the order
 * identifiers. On success the refund text appears in a dialog whose button closes the screen.
 */
package com.solrodor.merchant.orderdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.CancelOrderResponseModel
import com.solrodor.merchant.model.CancelReasonItem
import com.solrodor.merchant.model.CanselReasonModel
import com.solrodor.merchant.network.netservice.CancelOrderTask
import com.solrodor.merchant.network.netservice.CancelOrderTaskParams
import com.solrodor.merchant.network.netservice.CancelReasonTask
import com.solrodor.merchant.network.netservice.CancelReasonTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.network.NetworkClient

class CancelReasonSBActivity : BaseActivity() {

    companion object {

        /**
         * Shared by all instances; holds whatever the last start call set until start is called
         * again. The screen reads its own values from the intent.
         */
        private var accepted = false
        private var orderId: String? = null
        private var orderNo: String? = null

        fun setAccepted(accepted: Boolean) {
            this.accepted = accepted
        }

        fun setOrderId(orderId: String?) {
            this.orderId = orderId
        }

        fun setOrderNo(orderNo: String?) {
            this.orderNo = orderNo
        }

        /**
         * The values travel as intent extras, so a second launch leaves those of any instance
         * already open alone.
         */
        fun start(context: Context, accepted: Boolean, orderId: String?, orderNo: String?) {
            setAccepted(accepted)
            setOrderId(orderId)
            setOrderNo(orderNo)
            context.startActivity(Intent(context, CancelReasonSBActivity::class.java)
                .putExtra("accepted", accepted).putExtra("orderId", orderId).putExtra("orderNo", orderNo))
        }

    }

    /**
     * Every reason row uses the same layout whatever its view type, since type lookup and view
     * creation defer to the interface defaults.
     */
    class ReasonViewTypeHelper : ViewTypeHelper {
        override fun getViewType(data: Any): Int {
            return super.getViewType(data)
        }

        override fun getItemView(viewType: Int, parent: ViewGroup): View? {
            return super.getItemView(viewType, parent)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_cancel_sb_order_reason
        }
    }

    /**
     * Stays null until the reasons request succeeds; the rule link and showReasonData read it
     * through safe calls, so a tap on the rule link before then opens the web page with an empty
     * url.
     */
    var reasonModel: CanselReasonModel? = null

    private val accepted by lazy { intent.getBooleanExtra("accepted", false) }
    private val orderId by lazy { intent.getStringExtra("orderId") }
    private val orderNo by lazy { intent.getStringExtra("orderNo") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_cancel_reason_sb)

        // initRecyclerView runs before the reasons request is sent, so the lateinit adapter is
        // assigned by the time showReasonData uses it.
        bindClickListeners()
        updateStatusIcon()
        initRecyclerView()
        requestCancelReasons()
    }

    private fun updateStatusIcon() {
        val iconIv = findViewById<ImageView>(R.id.cancelReasonIconIv)
        // accepted comes from the intent, as set by start.
        iconIv.setBackgroundResource(if(accepted) R.drawable.bg_yijiedan else R.drawable.bg_nojiedan)
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.cancelReasonCancelTv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.cancelReasonConfirmTv).setOnClickListener { requestCancelOrder() }
        findViewById<LinearLayout>(R.id.cancelReasonRuleLayout).setOnClickListener {
            WebViewActivity.start(this, "", reasonModel?.cancel_rule_url ?: "")
        }
    }

    /**
     * Assigned in initRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseRecyclerAdapter<CancelReasonItem>

    /**
     * Single-choice state: only the row whose position equals selectedPosition shows the checked
     * icon, and null means nothing is chosen yet.
     */
    var selectedPosition: Int? = null
    var selectedItem: CancelReasonItem? = null

    private fun initRecyclerView() {
        adapter = object :BaseRecyclerAdapter<CancelReasonItem>(this) {
            override fun convert(
                holder: RecyclerViewHolder,
                data: CancelReasonItem,
                index: Int,
                position: Int
            ) {
                bindItem(holder, data, index, position)
            }

            private fun bindItem(
                holder: RecyclerViewHolder,
                item: CancelReasonItem, index: Int, position: Int
            ) {
                val reasonTv = holder.getView(R.id.cancelReasonTv) as TextView
                val reasonIconIv = holder.getView(R.id.cancelReasonIconIv) as ImageView
                val itemLine: View = holder.getView(R.id.cancelReasonItemLine)
                // A tap records the row and redraws the whole list so the previously checked row
                // loses its icon; for example, tapping row 2 after row 0 leaves only row 2
                // checked.
                holder.itemView.setOnClickListener {
                    selectedPosition = position
                    selectedItem = item
                    notifyDataSetChanged()
                }

                reasonTv.setText(item.reason_str)
                // Every row is reset to one of the two icons on each bind, so recycled views never
                // keep a stale checked state.
                if(selectedPosition ==  null || selectedPosition != position) {
                    reasonIconIv.setBackgroundResource(R.drawable.checkbox_icon_unselected)
                } else {
                    reasonIconIv.setBackgroundResource(R.drawable.checkbox_icon_selected)
                }

                // The divider is hidden on the last row only; with 4 reasons, position 3 has no
                // line and positions 0 to 2 show one.
                if(position == itemCount -1) {
                    itemLine.visibility = View.GONE
                } else {
                    itemLine.visibility = View.VISIBLE
                }
            }

        }
        adapter.viewTypeHelper = ReasonViewTypeHelper()
        findViewById<RecyclerView>(R.id.cancelReasonListRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.cancelReasonListRv).adapter = adapter
    }

    private fun requestCancelOrder() {
        showLoading()
        NetworkClient.with(this)
            .request(if (CacheManager.isCustomer()) {
                CancelOrderTaskParams.CancelOrderTaskCustomerParams(
                    orderId?:"",
                    selectedItem?.reason_id ?: "",
                    orderNo?:""
                )
            }else if (CacheManager.isNewSBBusiness()) {
                CancelOrderTaskParams.CancelOrderNewSBTask(
                    orderId?:"",
                    selectedItem?.reason_id ?: "",
                    orderNo?:""
                )
            } else {
                CancelOrderTaskParams.CancelOrderTaskKAParams(
                    orderId?:"",
                    selectedItem?.reason_id ?: "",
                    shop_id = CacheManager.getPublishInfoModel().shop_id.toString()
                )
            }, CancelOrderTask::class.java){ task ->
                hideLoading()
                task.resultStatus.let {
                    when(it) {
                        is SealedResponseResultStatus.Success -> {
                            (it.guardResponse.result!! as CancelOrderResponseModel).apply {
                                // Html.fromHtml with a mode flag needs API 24 (N); older devices
                                // fall back to the single-argument form.
                                val spaedRefundDesc = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                    Html.fromHtml(refund_desc, Html.FROM_HTML_MODE_LEGACY)
                                else Html.fromHtml(refund_desc)

                                // The dialog button calls finish, so the screen stays open until
                                // the user acknowledges the refund text.
                                DialogBuilder.create(this@CancelReasonSBActivity as FragmentActivity)
                                    .setTitle(refund_title)
                                    .setMessage(spaedRefundDesc)
                                    .addButton(
                                        DialogButton(
                                            "我知道了",
                                            ButtonStyle.Primary,
                                            { dialog ->
                                                finish()
                                                dialog.dismiss()
                                            })
                                    )
                                    .build().show()
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            // A server-side rejection shows its message and leaves the screen
                            // open, so the user can pick another reason and confirm again.
                            showCenterToast(it.errMsg)
                        }
                    }
                }
            }
    }

    private fun requestCancelReasons() {
        showLoading()
        NetworkClient.with(this)
            .request(CancelReasonTaskParams(orderId ?: "", orderNo ?: ""), CancelReasonTask::class.java){ task ->
                hideLoading()
                task.resultStatus.let {
                    when(it) {
                        is SealedResponseResultStatus.Success -> {
                            // The cast accepts a null result; every later read of reasonModel goes
                            // through a safe call.
                            reasonModel = it.guardResponse.result as CanselReasonModel?
                            showReasonData()
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(it.errMsg)
                        }
                    }
                }
            }
    }

    /**
     * Fills the title, the HTML description and the list from reasonModel; it is called only from
     * the success branch of the reasons request.
     */
    fun showReasonData() {
        findViewById<TextView>(R.id.cancelReasonTitleTv).setText(reasonModel?.cancel_title)
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.cancelReasonDescTv).setText(Html.fromHtml(reasonModel?.cancel_desc, Html.FROM_HTML_MODE_LEGACY))
        } else {
            findViewById<TextView>(R.id.cancelReasonDescTv).setText(Html.fromHtml(reasonModel?.cancel_desc))
        }

        // refreshData hands the reasons to the adapter, whose rows are drawn by bindItem and
        // checked against selectedPosition.
        adapter.refreshData(reasonModel?.cancel_reason_list)
    }
}
