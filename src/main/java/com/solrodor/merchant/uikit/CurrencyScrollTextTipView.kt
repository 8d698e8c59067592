/*
 * Shows a list of strings as tappable rows in an inflated RecyclerView and passes the tapped text
 * to a listener. Each assignment to data builds a new TipTextAdapter, fills it, installs it on the
 * RecyclerView and wires its clickHandler to clickAction. The handler reads clickAction when a tap
 * happens, so a listener set after data still gets clicks.
 */
package com.solrodor.merchant.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.setLinearLayoutManager
import com.solrodor.merchant.ext.onSingleClick

class CurrencyScrollTextTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read at tap time, not when the adapter is built, so it can be set or replaced at any point.
     */
    var clickAction: ((String) -> Unit)? = null

    var data: List<String>? = null
        set(value) {
            field = value
            // Every assignment, including null or the same list, rebuilds and replaces the
            // adapter.
            bindData()
        }

    init {
        // The layout must be inflated before any findViewById call, including the one bindData
        // makes when data is set.
        View.inflate(context, R.layout.layout_currency_scroll_text_tip_view, this)
        findViewById<RecyclerView>(R.id.contentRv).apply {
            setLinearLayoutManager()
        }
    }

    /**
     * 点击T回调,String为被点击的Item文本
     */
    fun setClickListener(listener: ((String) -> Unit)?) {
        this.clickAction = listener
    }

    private fun bindData() {
        // A new adapter is created on each rebind, so the old one and its handler are dropped.
        TipTextAdapter(context).let { adapter ->
            adapter.refreshData(data)
            findViewById<RecyclerView>(R.id.contentRv).adapter = adapter
            adapter.clickHandler = {
                clickAction?.invoke(it)
            }
        }
    }

    class TipTextAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {

        var clickHandler: ((String) -> Unit)? = null

        init {
            // All view types map to the same item layout.
            viewTypeHelper = (object : ViewTypeHelper {
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_currency_scroll_text_tip_view
                }
            })
        }

        override fun convert(viewHolderKt: RecyclerViewHolder, data: String, position: Int, itemtype: Int) {
            val textView = viewHolderKt.itemView.findViewById<TextView>(R.id.text)
            textView.text = data
            textView.onSingleClick {
                // Each tap is logged with its text before being forwarded.
                LogCenter.trackPlaceOrderNoteQuickClick(data)
                clickHandler?.invoke(data)
            }
        }
    }
}
