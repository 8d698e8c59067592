/*
 * Shows a message as a toast centred on screen through the shared ToastManager.
 */
@file:JvmName("UtilsKt")

package com.evrario.lib_cashier_core.core

import android.view.Gravity
import com.solrodor.commonui.toast.ToastManager


fun showCenterToast(msg: String) {
    ToastManager.getInstance().show(msg, Gravity.CENTER)
}
