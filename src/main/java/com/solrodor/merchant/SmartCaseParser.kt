package com.solrodor.merchant

import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast

/**
 * Whether a pasted text can be handed to the smart address recognition: it must hold something
 * besides blanks; with showTip the user is told when it doesn't.
 */
object SmartCaseParser {

    fun check(text: String, showTip: Boolean): Boolean {
        if (text.isBlank()) {
            if (showTip) showCenterToast(getStringFromRID(R.string.string_smart_info_empty))
            return false
        }
        return true
    }
}
