package com.miravio.tools.lib.woodpecker.util

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * Small text helpers of the developer screens: a text colour from a colour resource, a short toast.
 */
object TextColorUtils {

    @JvmStatic
    fun setTextColor(textView: TextView, context: Context, colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    @JvmStatic
    fun showToast(msg: String, context: Context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
