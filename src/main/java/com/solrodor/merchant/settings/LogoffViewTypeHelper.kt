/*
 * Gives any item equal to the first array string the title type, and every other item the content
 * type, then maps each type to its layout. An empty array throws on the first lookup.
 */
package com.solrodor.merchant.settings

import android.util.Log
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R

class LogoffViewTypeHelper(private val contents: Array<String>) : ViewTypeHelper {

    override fun getViewType(data: Any): Int {
        Log.e("viewTypeHelper", data.toString())
        return if (data != contents[0]) 1 else 0
    }

    override fun getLayoutId(viewType: Int): Int {
        return if (viewType != 0) R.layout.layout_logoff_content else R.layout.layout_logoff_title
    }
}
