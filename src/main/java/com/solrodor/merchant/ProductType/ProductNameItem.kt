package com.solrodor.merchant.ProductType

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getColorFromRID

/**
 * One tab of the product strip in ProductIntroduceActivity: the product's name between two
 * arrows; the arrows point to the tabs beside it.
 */
class ProductNameItem(context: Context) : LinearLayout(context) {

    lateinit var productType: ProductTypeCode
    var viewPos = 0
    var clickListener: (() -> Unit)? = null

    private val nameView: TextView
    private val currentView: TextView
    private val leftArrow: ImageView
    private val rightArrow: ImageView
    private var hasLeft = true
    private var hasRight = true

    init {
        View.inflate(context, R.layout.item_product_name, this)
        nameView = findViewById(R.id.tv_product_name)
        currentView = findViewById(R.id.tv_product_current)
        leftArrow = findViewById(R.id.iv_product_left_arrow)
        rightArrow = findViewById(R.id.iv_product_right_arrow)
    }

    fun setup() {
        nameView.text = productTypeLabel(productType)
        setOnClickListener { clickListener?.invoke() }
    }

    fun hideLeftArrow() {
        hasLeft = false
        leftArrow.visibility = View.INVISIBLE
    }

    fun hideRightArrow() {
        hasRight = false
        rightArrow.visibility = View.INVISIBLE
    }

    // 当前使用的产品下标注
    fun applyType(code: ProductTypeCode) {
        currentView.visibility = if (productType.code == code.code) View.VISIBLE else View.GONE
    }

    // 只有选中的页签显示箭头
    fun applyArrow(code: ProductTypeCode) {
        val selected = productType.code == code.code
        leftArrow.visibility = if (selected && hasLeft) View.VISIBLE else View.INVISIBLE
        rightArrow.visibility = if (selected && hasRight) View.VISIBLE else View.INVISIBLE
    }

    fun updateSelected(selected: Boolean) {
        nameView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        nameView.setTextColor(getColorFromRID(if (selected) R.color.color_main_theme else R.color.color_666666))
    }
}
