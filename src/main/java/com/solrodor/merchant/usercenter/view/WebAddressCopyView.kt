/*
 * Shows the cached account's business_url with a button that copies it; the whole view is hidden
 * when that URL is null or empty.
 */
package com.solrodor.merchant.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.copyContent
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.onSingleClick

class WebAddressCopyView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    init {
        setVisible(CacheManager.getAccountInfoModel().business_url?.isNotEmpty() == true)
        View.inflate(context, R.layout.layout_web_address_view, this)
        findViewById<TextView>(R.id.webAddress).text = CacheManager.getAccountInfoModel().business_url
        // The text is read from the label at click time, and 500 is passed to onSingleClick along
        // with the copy action.
        findViewById<TextView>(R.id.copyWebAddress).onSingleClick(500) {
            copyContent(findViewById<TextView>(R.id.webAddress).text.toString(), context)
        }
    }
}
