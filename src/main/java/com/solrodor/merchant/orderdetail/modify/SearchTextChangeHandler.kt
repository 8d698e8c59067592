/*
 * On each edit, stores the text, passes it to the adapter as highlight keyword and searches again;
 * an empty text clears the list without a request.
 */
package com.solrodor.merchant.orderdetail.modify

import android.text.Editable
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.show

class SearchTextChangeHandler(private val activity: ModifySearchAddressActivity) : (Editable?) -> Unit {
    override fun invoke(editText: Editable?) {
        // A null Editable becomes the text "null" through Kotlin's nullable toString.
        activity.searchText = editText.toString()
        activity.adapter.setKeyword(activity.searchText)
        activity.search(activity.searchText, activity.city)
        if (editText.toString().isEmpty()) {
            val sameAddressNameView = activity.findViewById<TextView>(R.id.sameAddressNameView)
            // The view is made visible for an empty input.
            sameAddressNameView.show()
        }
    }
}
