package com.solrodor.merchant.hybrid

/**
 * The month card web page on the JS bridge (see [MerchantWebFragment]).
 */
class MonthCardWebFragment : MerchantWebFragment() {
    companion object {
        fun newInstance(jsFileName: String, scheme: String): MonthCardWebFragment =
            MonthCardWebFragment().apply { setArguments(scheme, jsFileName) }
    }
}
