/*
 * Lays out an order's operation buttons in a FlexboxLayout, sorted by ascending priority. When
 * there are more than four, three are shown followed by an extra ORDER_MORE item, and the rest are
 * stored in CacheManager.operationList.
 */
package com.solrodor.merchant.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexboxLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.MOrderDetailModel
import com.solrodor.merchant.orderdetail.operation.OperationItem
import com.solrodor.merchant.orderdetail.operation.OperationItemFactory

/**
 *  desc: 用户操作功能 view
 *
 *  Layout:
 *  layout_order_detail_operation_view
 */
class OrderDetailOperationView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        View.inflate(context, R.layout.layout_order_detail_operation_view, this)
    }

    fun bindOperations(data: MutableList<OperationItem>, orderDetailModel: MOrderDetailModel) {

        // An empty list returns before the old buttons are removed, so any buttons from an earlier
        // call stay visible.
        if (data.isEmpty()) return
        findViewById<FlexboxLayout>(R.id.flButton).removeAllViews()
        if (data.size > 1) {
            // The sort is done in place, so the caller's list is reordered.
            data.sortWith(SortComparator())
        }
        var finalData = if (data.size > 4) {
            val first3 = data.subList(0, 3)
            val more = OperationItemFactory.create(
                    OperationItem(),
                    OperationItemView.OperationTypeModel.ORDER_MORE,
                    0
            )
            // Adding to the sub-list inserts into data at index 3: six items A to F become A, B,
            // C, more, D, E, F, so subList(4, size) holds D, E, F.
            first3.add(more)
            // 插入"更多"后，原第4项起的操作存入缓存
            val moreData = data.subList(4, data.size)
            CacheManager.operationList = moreData
            first3
        } else {
            data
        }
        finalData.forEach {
            findViewById<FlexboxLayout>(R.id.flButton).addView(
                    OperationItemView(context).apply {
                        setOperation(it, orderDetailModel)
                    }
            )
        }
        findViewById<FlexboxLayout>(R.id.flButton).show()
    }


    class SortComparator<T : OperationItem> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int = compareValues(o1.priority(), o2.priority())
    }

}
