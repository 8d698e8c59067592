package com.evrario.lib.nxdesign.dialog

import android.content.res.Resources
import androidx.fragment.app.FragmentActivity

/**
 * 对话框构建入口：`DialogBuilder.create(activity).setTitle(..).setMessage(..).addButton(..).build().show()`
 */
object DialogBuilder {

    @JvmStatic
    fun create(activity: FragmentActivity): Builder = Builder(activity)

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    class Builder(private val activity: FragmentActivity) {
        private val dialog = NXDialog().also { it.host = activity }

        fun setTitle(title: CharSequence?): Builder = apply { dialog.title = title }

        fun setMessage(message: CharSequence?): Builder = apply { dialog.message = message }

        /** 消息下方的补充说明 */
        fun setDetail(detail: CharSequence?): Builder = apply { dialog.detail = detail }

        /** 默认样式：标题与文字居中 */
        fun applyDefaultStyle(): Builder = apply { dialog.centered = true }

        /** 按钮并排显示 */
        fun withButtons(): Builder = apply { dialog.buttonsInRow = true }

        fun addButton(button: DialogButton): Builder = apply { dialog.buttons.add(button) }

        fun build(): NXDialog = dialog

        fun show(): NXDialog = dialog.show()
    }
}
