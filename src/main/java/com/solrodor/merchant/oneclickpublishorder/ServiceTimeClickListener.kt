/*
 * Handles clicks on the expected-completion-time row by building one of two time wheels, chosen by
 * CacheManager.isNewSBBusiness(). Both wheels take the cached servicetime_start and
 * servicetime_end. Each branch keeps its own wheel, time diff and timestamp fields on the
 * activity. Both share the service-time text, the coupon reset and the onOrderInfoChanged call.
 * The wheel is stored on the activity before the getter fetches it to be shown.
 */
package com.solrodor.merchant.oneclickpublishorder

import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.publishordernew.wheel.LegacyServiceTimeWheel
import com.solrodor.merchant.publishordernew.wheel.NewServiceTimeWheel

/**
 * 选择期望完成时间
 * pkgname:com.solrodor.merchant.oneclickpublishorder
 */
internal class ServiceTimeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            // The flag is read on every click, so a change in business type takes effect the next
            // time the row is tapped.
            CacheManager.isNewSBBusiness() -> {
                OneClickPublishActivity.setNewServiceTimeWheel(activity, NewServiceTimeWheel(activity, activity.window.decorView, CacheManager.getPublishInfoModel()
                        .servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, diff, nowTimeStr, timeStampInMs ->
                    OneClickPublishActivity.setServiceTime(activity, nowTimeStr)
                    // The label is read back from the activity after the setter, so it shows
                    // whatever the stored service time holds.
                    activity.findViewById<TextView>(R.id.tv_view_orderinfo_time)?.text = OneClickPublishActivity.getServiceTime(activity)
                    OneClickPublishActivity.setTimeDiff(activity, diff)
                    // The wheel reports milliseconds and the activity stores seconds, so 90000 ms
                    // becomes 90.
                    OneClickPublishActivity.setServiceTimestamp(activity, timeStampInMs / 1000)
                    wheel.dismiss()
                    // A new time clears both coupons and marks them changed, so they are picked
                    // again against the updated order.
                    activity.setCoupon(null)
                    activity.setCouponChanged(true)
                    activity.setCouponStatus("1")
                    activity.setSecondaryCoupon(null)
                    activity.setSecondaryCouponChanged(true)
                    OneClickPublishActivity.onOrderInfoChanged(activity)
                })
                // The getter returns the wheel stored just above.
                OneClickPublishActivity.getNewServiceTimeWheel(activity).show()
            }
            else -> {
                OneClickPublishActivity.setLegacyServiceTimeWheel(activity, LegacyServiceTimeWheel(activity, activity.window.decorView, CacheManager.getPublishInfoModel()
                        .servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, diff, nowTimeStr, timeStampInMs ->
                    OneClickPublishActivity.setServiceTime(activity, nowTimeStr)
                    activity.findViewById<TextView>(R.id.tv_view_orderinfo_time)?.text = OneClickPublishActivity.getServiceTime(activity)
                    // The legacy branch writes separate diff and timestamp fields, so the
                    // new-business fields stay untouched here.
                    OneClickPublishActivity.setLegacyTimeDiff(activity, diff)
                    OneClickPublishActivity.setLegacyServiceTimestamp(activity, timeStampInMs / 1000)
                    wheel.dismiss()
                    activity.setCoupon(null)
                    activity.setCouponChanged(true)
                    activity.setCouponStatus("1")
                    activity.setSecondaryCoupon(null)
                    activity.setSecondaryCouponChanged(true)
                    OneClickPublishActivity.onOrderInfoChanged(activity)
                })
                // The getter returns the legacy wheel stored just above.
                OneClickPublishActivity.getLegacyServiceTimeWheel(activity).show()
            }
        }
    }

}
