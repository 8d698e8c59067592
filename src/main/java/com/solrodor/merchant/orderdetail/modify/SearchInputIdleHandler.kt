/*
 * Puts the activity's searchText into the input, moving the cursor, shows the quick-delete icon
 * and opens the keyboard once the main queue is idle.
 */
package com.solrodor.merchant.orderdetail.modify

import android.os.MessageQueue
import com.solrodor.util.InputMethodHelper
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setTextAndMoveCursor

class SearchInputIdleHandler(private val activity: ModifySearchAddressActivity) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        activity.findViewById<QuickDelEditView>(R.id.et_address_search_input).setTextAndMoveCursor(activity.searchText)
        activity.findViewById<QuickDelEditView>(R.id.et_address_search_input).setQuickDelDrawable(true)
        InputMethodHelper.showKeyboard(activity, activity.findViewById<QuickDelEditView>(R.id.et_address_search_input))
        // Returning false removes the handler after this single run.
        return false
    }
}
