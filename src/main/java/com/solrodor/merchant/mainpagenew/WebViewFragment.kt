package com.solrodor.merchant.mainpagenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.R

/**
 * A rule page in a dialog: the page at url, and the extra rules of the order above it.
 */
class WebViewFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_compensation_info, container, false)
        view.findViewById<TextView>(R.id.tv_compensation_title).text = "规则说明"
        view.findViewById<TextView>(R.id.tv_compensation_content).text = arguments?.getString(KEY_EXTRA_RULES) ?: ""
        view.findViewById<View>(R.id.iv_compensation_close).setOnClickListener { dismiss() }
        val url = arguments?.getString(KEY_URL) ?: ""
        if (url.isNotEmpty()) {
            val webView = WebView(requireContext())
            view.findViewById<FrameLayout>(R.id.fl_compensation_web).addView(webView)
            webView.loadUrl(url)
        }
        return view
    }

    companion object {
        private const val KEY_EXTRA_RULES = "extraRules"
        private const val KEY_URL = "url"

        fun newInstance(extraRules: String, url: String): WebViewFragment =
            WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_EXTRA_RULES, extraRules)
                    putString(KEY_URL, url)
                }
            }
    }
}
