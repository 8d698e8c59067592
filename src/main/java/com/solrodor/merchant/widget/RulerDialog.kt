package com.solrodor.merchant.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R

/**
 * Shows a rules page (e.g. the insurance rules) in a dialog, with a button that closes it.
 */
class RulerDialog(context: Context, private val url: String) : Dialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        val webView = WebView(context)
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (360 * density).toInt()))
        val close = TextView(context).apply {
            text = context.getString(R.string.string_i_know)
            gravity = Gravity.CENTER
            setOnClickListener { dismiss() }
        }
        root.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt()))
        setContentView(root, ViewGroup.LayoutParams((300 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        webView.loadUrl(url)
    }
}
