package com.solrodor.merchant.monthcard

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.network.netservice.GetMonthCardList

/**
 * The pay type choice of the order form (customers): online pay, or monthly pay when the customer
 * has a month card. refresh asks the server for the cards; a tap hands the type to the listener and
 * closes the dialog.
 */
class MonthCardDialog(private val context: Context, private val listener: ((PayType) -> Unit)?) {

    private val dialog = Dialog(context)
    private val monthPayRow: TextView
    private var hasMonthCard = false

    init {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(row(PayType.Online.chineseName()) { choose(PayType.Online) })
        monthPayRow = row(PayType.MonthPay.chineseName()) {
            if (hasMonthCard) choose(PayType.MonthPay)
        }
        root.addView(monthPayRow)
        root.addView(row(context.getString(R.string.cancel)) { dialog.dismiss() })
        dialog.setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.window?.setGravity(Gravity.BOTTOM)
        updateMonthPayRow()
    }

    private fun row(text: String, onClick: () -> Unit): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        minHeight = dp2px(50f)
        setOnClickListener { onClick() }
    }

    private fun choose(type: PayType) {
        listener?.invoke(type)
        dialog.dismiss()
    }

    private fun updateMonthPayRow() {
        monthPayRow.isEnabled = hasMonthCard
        monthPayRow.alpha = if (hasMonthCard) 1f else 0.4f
    }

    /** Asks the server for the customer's month cards: monthly pay can be chosen only with one. */
    fun refresh() {
        context.request(GetMonthCardList.Params(), GetMonthCardList::class.java) {
            onSuccess {
                hasMonthCard = !it.data?.monthCardList.isNullOrEmpty()
                updateMonthPayRow()
            }
        }
    }

    fun show() {
        dialog.show()
    }
}
