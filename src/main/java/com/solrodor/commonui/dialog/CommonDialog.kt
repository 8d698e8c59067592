package com.solrodor.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solrodor.commonui.R

/**
 * 通用对话框：可选标题、消息(支持简单 HTML，如 `<font color>`、`<br>`)、一个或两个按钮；
 * 以及查看大图的对话框。按钮点击先关闭对话框，再回调监听(which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE)。
 */
object CommonDialog {

    /** 单按钮，无标题 */
    @JvmStatic
    fun create(
        context: Context,
        msg: CharSequence?,
        okText: String?,
        okTextColor: Int,
        okListener: DialogInterface.OnClickListener?
    ): Dialog = build(context, null, msg, okText, okTextColor, null, okListener, null)

    /** 单按钮，带标题 */
    @JvmStatic
    fun create(
        context: Context,
        title: CharSequence?,
        msg: CharSequence?,
        okText: String?,
        okTextColor: Int,
        okListener: DialogInterface.OnClickListener?
    ): Dialog = build(context, title, msg, okText, okTextColor, null, okListener, null)

    /** 确认 + 取消，无标题 */
    @JvmStatic
    fun create(
        context: Context,
        msg: CharSequence?,
        posText: String?,
        posTextColor: Int,
        negText: String?,
        posClickListener: DialogInterface.OnClickListener?,
        negClickListener: DialogInterface.OnClickListener?
    ): Dialog = build(context, null, msg, posText, posTextColor, negText, posClickListener, negClickListener)

    /** 确认 + 取消，带标题 */
    @JvmStatic
    fun create(
        context: Context,
        title: CharSequence?,
        msg: CharSequence?,
        okText: String?,
        okTextColor: Int,
        cancelText: String?,
        onConfirm: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnClickListener?
    ): Dialog = build(context, title, msg, okText, okTextColor, cancelText, onConfirm, onCancel)

    /** 查看大图：点击图片关闭 */
    @JvmStatic
    @JvmOverloads
    fun create(context: Context, drawable: Drawable?, url: String? = null): Dialog {
        val dialog = Dialog(context, R.style.CommonDialog)
        val image = ImageView(context)
        image.adjustViewBounds = true
        image.contentDescription = url
        if (drawable != null) image.setImageDrawable(drawable)
        image.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(image)
        return dialog
    }

    private fun build(
        context: Context,
        title: CharSequence?,
        msg: CharSequence?,
        okText: String?,
        okTextColor: Int,
        cancelText: String?,
        okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener?
    ): Dialog {
        val dialog = Dialog(context, R.style.CommonDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null)
        val titleView = view.findViewById<TextView>(R.id.common_dialog_title)!!
        val msgView = view.findViewById<TextView>(R.id.common_dialog_message)!!
        val okView = view.findViewById<TextView>(R.id.common_dialog_ok)!!
        val cancelView = view.findViewById<TextView>(R.id.common_dialog_cancel)!!
        val divider = view.findViewById<View>(R.id.common_dialog_button_divider)!!

        if (title.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = title
        }
        msgView.text = if (msg is String) Html.fromHtml(msg) else msg

        okView.text = okText
        if (okTextColor != 0) okView.setTextColor(ContextCompat.getColor(context, okTextColor))
        okView.setOnClickListener {
            dialog.dismiss()
            okListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
        if (cancelText == null && cancelListener == null) {
            cancelView.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            cancelView.text = cancelText
            cancelView.setOnClickListener {
                dialog.dismiss()
                cancelListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
        dialog.setContentView(view)
        return dialog
    }
}
