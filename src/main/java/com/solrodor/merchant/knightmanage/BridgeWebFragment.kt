package com.solrodor.merchant.knightmanage

import com.solrodor.merchant.hybrid.MerchantWebFragment

/**
 * The rider management web page on the JS bridge (see [MerchantWebFragment]).
 */
class BridgeWebFragment : MerchantWebFragment() {
    companion object {
        fun newInstance(jsFileName: String, scheme: String): BridgeWebFragment =
            BridgeWebFragment().apply { setArguments(scheme, jsFileName) }
    }
}
