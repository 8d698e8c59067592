@file:JvmName("ClickKt")

package com.miravio.pass.ui.util

import android.view.View

fun View.click(action: (View) -> Unit) {
    setOnClickListener(ClickActionListener(action))
}
