/*
 * Handles clicks on the product-type row by building a ProductTypeWheel from the cached
 * product_type_info and storing it on the activity before showing it. When the user picks an item,
 * the callback writes the matching type, the weight and the label into the activity's state. It
 * then clears both coupon selections and calls onOrderInfoChanged. The wheel must be stored before
 * the getter fetches it.
 */
package com.solrodor.merchant.oneclickpublishorder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel

/**
 * 选择物品类型
 * pkgname:com.solrodor.merchant.oneclickpublishorder
 */
internal class ProductTypeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val ctx = activity as Context
        val parent = activity.window.decorView
        val productTypeInfo: List<ProductTypeModel>? = CacheManager.getPublishInfoModel().product_type_info
        OneClickPublishActivity.setProductTypeWheel(activity, ProductTypeWheel(ctx, parent, productTypeInfo) { wheel, item, strVal, weight ->

            OneClickPublishActivity.setProductType(activity, CacheManager.getPublishInfoModel().product_type_info?.firstOrNull {
                // The pick is matched by comparing strVal with each product_type's string form, so
                // type 3 matches "3"; if nothing matches, firstOrNull gives null and the product
                // type is set to null.
                strVal == "${it.product_type}"
            })
            OneClickPublishActivity.setWeight(activity, weight)
            activity.findViewById<TextView>(R.id.tv_view_orderinfo_cargo)?.text = item
            wheel.dismiss()

            // The cargo change and the service-time update run only when the picked product type
            // differs from the last one used (defaultProductType, the first type until a new one is
            // picked), which the picked type then becomes.
            if (OneClickPublishActivity.getProductType(activity) != OneClickPublishActivity.getDefaultProductType(activity)) {
                OneClickPublishActivity.onCargoChanged(activity)
                OneClickPublishActivity.setServiceTime(activity, OneClickPublishActivity.getPendingServiceTime(activity))
                OneClickPublishActivity.setDefaultProductType(activity, OneClickPublishActivity.getProductType(activity))
            }
            // Any product-type pick clears both coupons and marks them changed, even when the type
            // is unchanged, before the order info is recomputed.
            activity.setCoupon(null)
            activity.setCouponChanged(true)
            activity.setCouponStatus("1")
            activity.setSecondaryCoupon(null)
            activity.setSecondaryCouponChanged(true)
            OneClickPublishActivity.onOrderInfoChanged(activity)

        })
        // The getter returns the wheel stored just above, so this shows the newly built instance.
        OneClickPublishActivity.getProductTypeWheel(activity).show()
    }
}
