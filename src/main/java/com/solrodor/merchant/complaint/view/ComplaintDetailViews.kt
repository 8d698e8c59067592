package com.solrodor.merchant.complaint.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.common.dp2px
import com.solrodor.image.loader.ImageLoader

/** 详情里一节的标题：图标与文字 */
class SectionHeaderView(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp2px(16f), dp2px(16f), dp2px(16f), dp2px(8f))
        addView(icon, LayoutParams(dp2px(18f), dp2px(18f)))
        addView(title)
        title.setPadding(dp2px(8f), 0, 0, 0)
        title.setTextColor(Color.parseColor("#333333"))
    }

    fun setData(iconRes: Int, text: String) {
        icon.setImageResource(iconRes)
        title.text = text
    }
}

/** 详情里的一行：名称与内容 */
class DetailItemView(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context)
    private val contentView = TextView(context)

    init {
        orientation = HORIZONTAL
        setPadding(dp2px(16f), dp2px(4f), dp2px(16f), dp2px(4f))
        addView(titleView, LayoutParams(dp2px(96f), LayoutParams.WRAP_CONTENT))
        addView(contentView)
        titleView.setTextColor(Color.parseColor("#999999"))
        contentView.setTextColor(Color.parseColor("#555555"))
    }

    fun setData(title: String, content: String) {
        titleView.text = title
        contentView.text = content
    }
}

/** 详情里的照片，一行排开 */
class PicturesView(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        setPadding(dp2px(16f), dp2px(4f), dp2px(16f), dp2px(4f))
    }

    fun setData(urls: List<String?>) {
        removeAllViews()
        urls.filterNotNull().filter { it.isNotEmpty() }.forEach { url ->
            val image = ImageView(context)
            addView(image, LayoutParams(dp2px(72f), dp2px(72f)).apply { rightMargin = dp2px(8f) })
            ImageLoader().with(context).load(image, url)
        }
    }
}
