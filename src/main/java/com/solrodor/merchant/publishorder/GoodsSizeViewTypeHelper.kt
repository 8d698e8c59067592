/*
 * Splits cake size items into two view types: normal sizes use the size tile layout, and all other
 * items use the heighten row layout.
 */
package com.solrodor.merchant.publishorder

import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.CreateOrderGoodsSizeAdpterModel
import com.solrodor.merchant.model.CreateOrderGoodsSizeType

internal class GoodsSizeViewTypeHelper : ViewTypeHelper {
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) R.layout.layout_good_size_type else R.layout.layout_good_size_heighten
    }

    /**
     * A normal size maps to 0; the heighten type and any other data map to 1, except data that is
     * not a size model, which maps to 0.
     */
    override fun getViewType(data: Any): Int {
        return if (data is CreateOrderGoodsSizeAdpterModel) {
            when (data.type) {
                CreateOrderGoodsSizeType.normal -> 0
                else -> 1
            }
        } else {
            0
        }
    }
}
