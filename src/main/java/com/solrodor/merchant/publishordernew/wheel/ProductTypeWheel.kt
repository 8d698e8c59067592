package com.solrodor.merchant.publishordernew.wheel

import android.content.Context
import android.view.View
import com.solrodor.merchant.model.ProductTypeModel

/**
 * Goods type and weight: the first wheel lists the product types, the second the whole kilograms
 * from 1 up to the chosen type's weight_upper. Confirm hands on the label ("文件 3公斤"), the type
 * code and the weight.
 */
class ProductTypeWheel(
    context: Context,
    parent: View,
    private val productTypes: List<ProductTypeModel>?,
    private val callback: (ProductTypeWheel, String, String, String) -> Unit
) : WheelPopup(context, parent, "物品类型和重量") {

    private val types = productTypes ?: emptyList()

    init {
        setWheel(firstWheel, types.map { it.product_name ?: "" })
        setWeights(0)
        firstWheel.setOnValueChangedListener { _, _, newVal -> setWeights(newVal) }
    }

    private fun setWeights(typeIndex: Int) {
        val upper = types.getOrNull(typeIndex)?.weight_upper?.toInt() ?: 1
        setWheel(secondWheel, (1..maxOf(1, upper)).map { "${it}公斤" })
    }

    override fun onConfirm() {
        val type = types.getOrNull(firstWheel.value)
        if (type == null) {
            dismiss()
            return
        }
        val weight = (secondWheel.value + 1).toString()
        callback(this, "${type.product_name ?: ""} ${weight}公斤", type.product_type.toString(), weight)
    }
}
