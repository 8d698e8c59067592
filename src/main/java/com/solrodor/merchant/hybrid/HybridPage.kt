package com.solrodor.merchant.hybrid

import android.os.Bundle
import android.view.View

/**
 * A web page on the JS bridge for ContainerActivity: the url comes in the arguments made by
 * [createArguments].
 */
class HybridPage : MerchantWebFragment() {

    companion object {
        private const val KEY_URL = "url"

        fun createArguments(url: String): Bundle = Bundle().apply {
            putString("scheme", "sficmc")
            putString("jsFileName", "bridge.js")
            putString("customUA", "SFHybrid/1.0")
            putString(KEY_URL, url)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUrl(arguments?.getString(KEY_URL) ?: "")
    }
}
