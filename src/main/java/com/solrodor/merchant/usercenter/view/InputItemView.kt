package com.solrodor.merchant.usercenter.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.widget.common.SFEditTextLayout

/**
 * 一行输入项: 一个 SFEditTextLayout (提示文字 + 输入框), 由 BindCompanyInformationView 按 model 填充。
 */
class InputItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    val editLayout: SFEditTextLayout

    init {
        inflate(context, R.layout.view_input_item, this)
        editLayout = findViewById(R.id.editLayout)
    }
}
