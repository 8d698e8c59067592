package com.solrodor.merchant.complaint.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.OrderDetailModel

/**
 * The order a complaint is about, as rows of label and value; the complaint's end status, when
 * there is one, closes the block.
 */
open class ComplaintOrderBlockView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private val endStatusView = TextView(context)
    private var editable = true

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        addView(rows)
        addView(endStatusView)
        endStatusView.visibility = GONE
    }

    /**
     * An editable block can be tapped (to choose another order); a read-only one can't.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        isClickable = editable
        isEnabled = editable
    }

    fun setEndStatus(endStatus: String) {
        endStatusView.text = endStatus
        endStatusView.visibility = if (endStatus.isEmpty()) GONE else VISIBLE
    }

    protected fun showRows(vararg pairs: Pair<String, String?>) {
        rows.removeAllViews()
        pairs.filter { !it.second.isNullOrEmpty() }.forEach { (label, value) ->
            rows.addView(TextView(context).apply { text = "$label：$value" })
        }
    }

    protected fun showCustomer(model: OrderDetailCustomerModel) {
        showRows("订单编号" to (model.tc_order_id?.takeIf { it != "0" } ?: model.user_order_id),
                "订单状态" to model.order_status_desc,
                "寄件人" to listOfNotNull(model.sender?.name, model.sender?.phone).joinToString(" "),
                "寄件地址" to model.sender?.address,
                "收件人" to listOfNotNull(model.receiver?.name, model.receiver?.phone).joinToString(" "),
                "收件地址" to model.receiver?.address,
                "下单时间" to model.order_create_time)
    }
}

/** 客户的订单块 */
class CustomerComplaintView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ComplaintOrderBlockView(context, attrs, defStyleAttr) {

    fun setDataFromSpeed(model: OrderDetailCustomerModel) = showCustomer(model)
}

/** 商户（KA、新商户）的订单块 */
class ComplaintDetailView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ComplaintOrderBlockView(context, attrs, defStyleAttr) {

    fun setKADataFromSpeed(model: OrderDetailModel) {
        showRows("订单编号" to model.sftc_order_id,
                "订单状态" to model.order_status_desc,
                "骑士" to listOfNotNull(model.rider_name, model.rider_phone).joinToString(" "),
                "收件人" to listOfNotNull(model.user_name, model.user_phone).joinToString(" "),
                "收件地址" to model.user_address,
                "下单时间" to model.create_time)
    }

    fun setSBDataFromSpeed(model: OrderDetailCustomerModel) = showCustomer(model)
}
