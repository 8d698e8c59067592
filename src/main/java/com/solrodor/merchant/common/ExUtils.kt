/*
 * Small Kotlin extensions shared across the app: a null-guarded call, lenient number parsing that
 * falls back to zero, and two overloads that build a cancel/confirm dialog with the nxdesign
 * DialogBuilder. The number parsers trim the text first and map null, non-numeric and out-of-range
 * text to zero.
 */
package com.solrodor.merchant.common

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder

/**
 * Runs the block only for a non-null receiver and returns its result; a null receiver gives null
 * without calling the block, and the block itself may also return null.
 */
fun <T, R> T?.nullable(block: (T) -> R?): R? {
    return if (this != null) return block(this) else null
}

/**
 * The number this text holds; text that is not a number gives 0.
 */
fun String?.toIntEx(): Int {
    // Whitespace is trimmed first, so " 42 " gives 42; "3000000000" is beyond Int range, so
    // toIntOrNull gives null and the result is 0.
    return this?.trim()?.toIntOrNull() ?: 0
}

/**
 * Same trimming and fallback as toIntEx, with Long range.
 */
fun String?.toLongEx(): Long {
    return this?.trim()?.toLongOrNull() ?: 0
}

fun String?.toFloatEx(): Float {
    return this?.trim()?.toFloatOrNull() ?: 0f
}


/**
 * Two-button dialog from string resources. Cancel dismisses the dialog passed to it; confirm
 * hands the dialog to onConfirm.
 */
fun FragmentActivity.showConfirmDialog(@StringRes messageId: Int, @StringRes cancelText: Int, @StringRes confirmText: Int, onConfirm: ((DialogFragment) -> Unit)? = null) {
    DialogBuilder.create(this)
            .setMessage(getString(messageId))
            .addButton(DialogButton(getString(cancelText), ButtonStyle.Normal) { it.dismiss() })
            .addButton(DialogButton(getString(confirmText), ButtonStyle.Primary, onConfirm))
            .build()
            .show()
}

/**
 * Same dialog as the overload above, but the message is taken as literal text instead of a string
 * resource.
 */
fun FragmentActivity.showConfirmDialog(content: String, @StringRes cancelText: Int, @StringRes confirmText: Int, onConfirm: ((DialogFragment) -> Unit)? = null) {
    DialogBuilder.create(this)
            .setMessage(content)
            .addButton(DialogButton(getString(cancelText), ButtonStyle.Normal) { it.dismiss() })
            .addButton(DialogButton(getString(confirmText), ButtonStyle.Primary, onConfirm))
            .build()
            .show()
}

/**
 * Spaces count as content, so " " passes; with no arguments at all the result is true.
 */
fun isAllNotEmpty(vararg string: String): Boolean {
    return string.all { it.isNotEmpty() }
}
