package com.solrodor.merchant.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setVisible
import kotlinx.android.synthetic.main.view_service_item.view.*

/**
 * 个人中心服务宫格的一格: 图标, 标题, 可选的角标 (如 "未绑定")。
 * 点击时把格子的 action 交给 model 的 clickAction。
 */
class ServiceItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    data class Model(
        val iconRes: Int,
        val title: String,
        val tag: String = "",
        val action: String = "",
        val clickAction: ((View, String) -> Unit)? = null
    )

    private var data: Model? = null

    init {
        inflate(context, R.layout.view_service_item, this)
        setOnClickListener { v ->
            data?.let { it.clickAction?.invoke(v, it.action) }
        }
    }

    fun setModel(model: Model) {
        this.data = model
        ivIcon.setImageResource(model.iconRes)
        tvTitle.text = model.title
        tvTag.text = model.tag
        tvTag.setVisible(model.tag.isNotEmpty())
    }
}
