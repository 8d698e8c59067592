package com.solrodor.merchant.upgrade

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.solrodor.merchant.R
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.network.netservice.AvailableLogisticTask
import com.solrodor.merchant.network.netservice.AvailableLogisticTaskParams

/**
 * Logistic product types the server allows for this basic info (its city, location and product
 * type); null when the request fails.
 */
suspend fun Context.fetchAvailableLogisticTypes(basic: BasicRegisterInfo): ArrayList<Int>? {
    val params = AvailableLogisticTaskParams(basic.city_name, basic.longitude, basic.latitude, basic.product_type)
    return network(this, params, AvailableLogisticTask::class.java)?.available_logistic
}

/**
 * Shows a logistic product type on the bar: its name as subtitle and its icon on the left; a null
 * type clears both.
 */
fun ShopInfoBarView.setLogisticType(type: String?) {
    if (type.isNullOrEmpty()) {
        getSubtitle().text = ""
        getLeftIcon().hide()
        return
    }
    val (icon, name) = when (type) {
        "2" -> Pair(R.drawable.product_shixiao, R.string.quality_product)
        "4" -> Pair(R.drawable.product_pinpai, R.string.brand_product)
        "8", "2097152" -> Pair(R.drawable.product_pinpai, R.string.te_hui)
        "16", "4194304" -> Pair(R.drawable.product_pinpai, R.string.zun_xiang)
        else -> Pair(R.drawable.product_jingji, R.string.common_product)
    }
    getSubtitle().setText(name)
    getLeftIcon().setImageResource(icon)
    getLeftIcon().show()
}

/** The locally edited copy of a section when there is one, else the server's. */
fun <T> pick(edit: T?, server: T?): T? = edit ?: server

/** Plain grey subtitle; no resource clears it. */
fun TextView.setSubtitle(@StringRes res: Int? = null) {
    if (res == null) text = "" else setText(res)
    setTextColor(context.resources.getColor(R.color.color_999999))
}

/** Subtitle marking a section edited locally and not yet verified. */
fun setSubtitleTip(textView: TextView, @StringRes res: Int) {
    textView.setText(res)
    textView.setTextColor(textView.context.resources.getColor(R.color.color_e1243d))
    textView.show()
}
