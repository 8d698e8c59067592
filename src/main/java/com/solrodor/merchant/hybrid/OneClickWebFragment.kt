package com.solrodor.merchant.hybrid

/**
 * The one-click order web page on the JS bridge (see [MerchantWebFragment]).
 */
class OneClickWebFragment : MerchantWebFragment() {
    companion object {
        fun newInstance(jsFileName: String, scheme: String): OneClickWebFragment =
            OneClickWebFragment().apply { setArguments(scheme, jsFileName) }
    }
}
