/*
 * A bar whose title and right icon come from the ShopInfoBarView styleable attributes. The getters
 * expose the subtitle, left icon and icon text views so that callers can fill them in.
 */
package com.solrodor.merchant.upgrade

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R

class ShopInfoBarView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        // Values are read by raw index, so they depend on the attribute order in
        // R.styleable.ShopInfoBarView. A missing title becomes an empty string.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.ShopInfoBarView)
        // 标题
        val title = array.getString(1) ?: ""
        // 右边的图标
        val icon = array.getDrawable(0)
        // The TypedArray is recycled once both values are read, and it must not be used after
        // this.
        array.recycle()
        View.inflate(context, R.layout.view_layout_shop_info_bar, this)

        // 赋值title
        this.findViewById<TextView>(R.id.tvTitle).text = title
        // 右边按钮
        this.findViewById<ImageView>(R.id.ivIcon).setImageDrawable(icon)
    }

    /**
     * Each getter looks the view up again on every call.
     */
    fun getSubtitle(): TextView = findViewById<TextView>(R.id.tvSubtitle)
    fun getLeftIcon(): ImageView = this.findViewById<ImageView>(R.id.ivLeftIcon)
    fun getIconText(): TextView = this.findViewById<TextView>(R.id.tvIconText)
}
