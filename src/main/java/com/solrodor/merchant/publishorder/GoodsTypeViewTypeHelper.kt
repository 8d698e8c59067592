/*
 * Gives the goods type grid a single tile layout for every view type.
 */
package com.solrodor.merchant.publishorder

import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R

internal class GoodsTypeViewTypeHelper : ViewTypeHelper {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.layout_good_type
    }
}
