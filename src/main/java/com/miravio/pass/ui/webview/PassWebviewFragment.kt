/*
 * Shows a web page (an agreement) under a title bar; the title bar's back closes it.
 */
package com.miravio.pass.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.miravio.pass.ui.R
import com.miravio.pass.ui.view.PassTitleBar

class PassWebviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_pass_fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val titleBar = view.findViewById<PassTitleBar>(R.id.lib_pass_title_bar)!!
        titleBar.setTitleContent(args.getString(ARG_TITLE).orEmpty())
        titleBar.setLeftOnClickListener { parentFragmentManager.popBackStack() }
        val webView = view.findViewById<WebView>(R.id.lib_pass_webview)!!
        webView.webViewClient = WebViewClient()
        webView.loadUrl(args.getString(ARG_URL).orEmpty())
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"

        fun newInstance(url: String, title: String): PassWebviewFragment {
            return PassWebviewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_TITLE, title)
                }
            }
        }
    }
}
