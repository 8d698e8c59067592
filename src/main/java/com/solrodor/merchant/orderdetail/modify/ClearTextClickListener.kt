/*
 * Empties the address search input when tapped, looking the input up by id on each click rather
 * than holding a reference.
 */
package com.solrodor.merchant.orderdetail.modify

import android.view.View
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R

class ClearTextClickListener(private val activity: ModifySearchAddressActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val etAddressSearch = activity.findViewById<QuickDelEditView>(R.id.et_address_search_input)
        etAddressSearch.setText("")
    }
}
