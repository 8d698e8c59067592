package com.solrodor.merchant.knightmanage

import com.solrodor.merchant.hybrid.MerchantWebFragment

/**
 * The rider schedule web page on the JS bridge (see [MerchantWebFragment]).
 */
class ScheduleWebFragment : MerchantWebFragment() {
    companion object {
        fun newInstance(jsFileName: String, scheme: String): ScheduleWebFragment =
            ScheduleWebFragment().apply { setArguments(scheme, jsFileName) }
    }
}
