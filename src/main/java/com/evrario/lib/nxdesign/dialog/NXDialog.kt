package com.evrario.lib.nxdesign.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.commonui.R

/**
 * 设计规范对话框：标题、消息、补充说明、一组按钮。由 [DialogBuilder.create] 构建，[show] 显示在构建时的页面上。
 */
class NXDialog : DialogFragment() {
    internal var host: FragmentActivity? = null
    internal var title: CharSequence? = null
    internal var message: CharSequence? = null
    internal var detail: CharSequence? = null
    internal var centered = false
    internal var buttonsInRow = false
    internal val buttons = mutableListOf<DialogButton>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.nxdesign_dialog, container, false)
        bindText(view.findViewById(R.id.nx_dialog_title)!!, title)
        bindText(view.findViewById(R.id.nx_dialog_message)!!, message)
        bindText(view.findViewById(R.id.nx_dialog_detail)!!, detail)
        val buttonBar = view.findViewById<LinearLayout>(R.id.nx_dialog_buttons)!!
        // 两个及以下的按钮并排；更多按钮竖排，除非指定了并排
        val inRow = buttonsInRow || buttons.size <= 2
        buttonBar.orientation = if (inRow) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        buttons.forEach { button ->
            val tv = TextView(inflater.context)
            tv.text = button.name
            tv.gravity = Gravity.CENTER
            tv.textSize = 16f
            tv.minHeight = DialogBuilder.dp2px(48f)
            if (button.style == ButtonStyle.Primary) {
                tv.setTextColor(ContextCompat.getColor(inflater.context, R.color.commonui_theme))
                tv.setTypeface(tv.typeface, Typeface.BOLD)
            } else {
                tv.setTextColor(ContextCompat.getColor(inflater.context, R.color.commonui_button_normal))
            }
            tv.setOnClickListener {
                val callback = button.callback
                if (callback == null) dismiss() else callback(this)
            }
            val params = if (inRow) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            buttonBar.addView(tv, params)
        }
        return view
    }

    private fun bindText(tv: TextView, text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = text
            tv.gravity = if (centered) Gravity.CENTER else Gravity.START
        }
    }

    /**
     * 显示在构建时的页面上
     */
    fun show(): NXDialog {
        host?.let { show(it.supportFragmentManager, TAG) }
        return this
    }

    companion object {
        const val TAG = "NXDialog"
    }
}
