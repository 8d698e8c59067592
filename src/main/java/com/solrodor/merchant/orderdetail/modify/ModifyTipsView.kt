package com.solrodor.merchant.orderdetail.modify

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.solrodor.merchant.R

/**
 * 「改电话地址」按钮上方的提示，每次启动只提示一次，点一下消失
 */
class ModifyTipsView(private val activity: Activity) {

    private var popup: PopupWindow? = null

    fun show(anchor: View) {
        if (shown || activity.isFinishing || anchor.windowToken == null) return
        shown = true
        val text = TextView(activity).apply {
            text = "电话地址填错了？可以在这里修改"
            setBackgroundResource(R.color.color_333333)
            setTextColor(0xFFFFFFFF.toInt())
            setPadding(24, 12, 24, 12)
        }
        val window = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = true
        text.setOnClickListener { window.dismiss() }
        window.showAsDropDown(anchor, 0, -anchor.height * 2)
        popup = window
    }

    fun dismiss() {
        popup?.dismiss()
    }

    companion object {
        private var shown = false
    }
}
