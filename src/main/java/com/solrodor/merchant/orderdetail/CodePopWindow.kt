package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.solrodor.merchant.R

/**
 * 取件码 / 签收码的弹窗，显示在标题栏的码图标下
 */
class CodePopWindow(activity: Activity) : PopupWindow(
        LayoutInflater.from(activity).inflate(R.layout.popup_order_detail_code, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        isOutsideTouchable = true
    }

    fun setCode(title: String, code: String) {
        contentView.findViewById<TextView>(R.id.tv_code_title).text = title
        contentView.findViewById<TextView>(R.id.tv_code_value).text = code
    }
}
