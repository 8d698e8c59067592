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
 * One tab of the product strip in ProductOpenActivity: the product's name between two arrows,
 * "当前使用" under the product in use, bold when its page is shown.
 */
class ProductNameView(context: Context) : LinearLayout(context) {

    lateinit var productType: ProductTypeCode
    var viewPos = 0
    var sel = false

    private val nameView: TextView
    private val currentView: TextView

    init {
        View.inflate(context, R.layout.item_product_name, this)
        nameView = findViewById(R.id.tv_product_name)
        currentView = findViewById(R.id.tv_product_current)
    }

    fun refreshSelected(selected: Boolean) {
        sel = selected
        nameView.text = productTypeLabel(productType)
        nameView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        nameView.setTextColor(getColorFromRID(if (selected) R.color.color_main_theme else R.color.color_666666))
    }

    fun setClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun setFirst() {
        findViewById<ImageView>(R.id.iv_product_left_arrow).visibility = View.INVISIBLE
    }

    fun setLast() {
        findViewById<ImageView>(R.id.iv_product_right_arrow).visibility = View.INVISIBLE
    }

    fun setCurrentType(code: ProductTypeCode) {
        currentView.visibility = if (productType.code == code.code) View.VISIBLE else View.GONE
    }

    fun setCurrent(current: Boolean) {
        refreshSelected(current)
    }
}

// 产品类型的名称
internal fun productTypeLabel(type: ProductTypeCode): String = when (type) {
    ProductTypeCode.DefaultProductType -> "经济"
    ProductTypeCode.SecondProductType -> "时效"
    ProductTypeCode.ThirdProductType -> "特惠"
    ProductTypeCode.FourthProductType -> "品牌"
    ProductTypeCode.FifthProductType -> "尊享"
    else -> ""
}
