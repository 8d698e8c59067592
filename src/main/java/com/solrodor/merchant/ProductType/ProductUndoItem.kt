package com.solrodor.merchant.ProductType

import android.content.Context
import android.widget.FrameLayout
import com.solrodor.merchant.network.netservice.LogisticInfoModel

/**
 * One product page of ProductIntroduceActivity: the product's ProductTypeView, whose undo reports
 * back through undoSucCallBack.
 */
class ProductUndoItem(context: Context) : FrameLayout(context) {

    private val typeView = ProductTypeView(context)

    var undoSucCallBack: (() -> Unit)?
        get() = typeView.undoSucCallBack
        set(value) {
            typeView.undoSucCallBack = value
        }

    init {
        addView(typeView)
    }

    fun bind(model: LogisticInfoModel, defaultType: ProductTypeCode) {
        typeView.setData(model, defaultType)
    }
}
