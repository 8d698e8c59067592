package com.evrario.lib.nxdesign.dialog

import androidx.fragment.app.DialogFragment

/**
 * 对话框的一个按钮：文字、样式、点击回调(参数为所在对话框；为空时点击只关闭对话框)
 */
class DialogButton @JvmOverloads constructor(
    val name: String,
    val style: ButtonStyle = ButtonStyle.Normal,
    val callback: ((DialogFragment) -> Unit)? = null
)
