package com.miravio.pass.ui

import android.widget.Toast

object PassToast {

    fun show(msg: String) {
        val context = PassManager.context ?: return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
