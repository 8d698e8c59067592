package com.solrodor.merchant.mainpagenew.refactor

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One section of PublishOrderInfoView.
 */
open class OrderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    // 处理页面返回结果，处理了返回 true
    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
