package com.solrodor.merchant.publishordernew.oneclick

import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.mainpagenew.view.OrderInfoListener
import com.solrodor.merchant.publishordernew.wheel.FetTimeSBWheel
import com.solrodor.merchant.publishordernew.wheel.FetchTimeWheel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel

internal class ProductTypeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A new wheel is built on every click, so it always shows the current cached product
        // types.
        activity.productTypeWheel = ProductTypeWheel(
            activity, activity.window.decorView,
            CacheManager.getPublishInfoModel().product_type_info,
            ProductTypeWheelCallback(this)
        )
        activity.productTypeWheel.show()
    }
}

/**
 * It keeps the listener only to reach the activity, which receives the selected type, weight and
 * label text.
 */
internal class ProductTypeWheelCallback(private val clickListener: ProductTypeClickListener) : (ProductTypeWheel, String, String, String) -> Unit {
    override fun invoke(
        wheel: ProductTypeWheel,
        result: String,
        type: String,
        weight: String
    ) {
        with(clickListener.activity) {
            // Pick the cached product type whose id matches the selected type
            productTypeSelect = CacheManager.getPublishInfoModel().product_type_info
                ?.firstOrNull { it.product_type.toString() == type }
            weightSelect = weight
            findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text = result
            wheel.dismiss()
            // A changed cargo type invalidates the chosen service time
            if (cargoTypeSelect != lastSelectedCargoType) {
                clearServiceTime()
                lastSelectedCargoType = cargoTypeSelect
            }
            // The coupon and pay type are reset before recalculate() so the new price is not
            // worked out with a coupon chosen for the old cargo; paytype goes back to "1".
            couponSelected = null
            couponOptional = true
            paytype = "1"
            selectedCoupon = null
            selectedCouponOnline = true
            recalculate()
        }
    }
}

internal class ServiceTimeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each business mode has its own wheel and writes its own fields
        // (serviceTimeFlag/serviceTimestamp or the *Old pair), so code that reads them must check
        // the same mode.
        if (CacheManager.isNewSBBusiness()) {
            activity.fetTimeSBWheel = FetTimeSBWheel(
                activity, activity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end,
                ServiceTimeWheelCallback(this)
            )
            activity.fetTimeSBWheel.show()
        } else {
            activity.fetchTimeWheel = FetchTimeWheel(
                activity, activity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end,
                LegacyServiceTimeWheelCallback(this)
            )
            activity.fetchTimeWheel.show()
        }
    }
}

internal class ServiceTimeWheelCallback(private val clickListener: ServiceTimeClickListener) : (FetTimeSBWheel, Boolean, String, Long) -> Unit {
    override fun invoke(
        fetchTimeWheel: FetTimeSBWheel,
        isASAP: Boolean,
        time: String,
        timestamp: Long
    ) {
        with(clickListener.activity) {
            serviceTime = time
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = serviceTime
            serviceTimeFlag = isASAP
            // Milliseconds to seconds
            serviceTimestamp = timestamp / 1000
            fetchTimeWheel.dismiss()
            // Same reset as for a cargo change: a new service time drops the chosen coupon and pay
            // type before the price is recalculated.
            couponSelected = null
            couponOptional = true
            paytype = "1"
            selectedCoupon = null
            selectedCouponOnline = true
            recalculate()
        }
    }
}

internal class LegacyServiceTimeWheelCallback(private val clickListener: ServiceTimeClickListener) : (FetchTimeWheel, Boolean, String, Long) -> Unit {
    override fun invoke(
        fetchTimeWheel: FetchTimeWheel,
        isASAP: Boolean,
        time: String,
        timestamp: Long
    ) {
        with(clickListener.activity) {
            serviceTime = time
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = serviceTime
            serviceTimeFlagOld = isASAP
            // Milliseconds to seconds
            serviceTimestampOld = timestamp / 1000
            fetchTimeWheel.dismiss()
            couponSelected = null
            couponOptional = true
            paytype = "1"
            selectedCoupon = null
            selectedCouponOnline = true
            recalculate()
        }
    }
}

internal class TipClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.tipDialog = OrderInfoListener(activity, CacheManager.getPublishInfoModel().tip_list, TipSelectCallback(this))
        activity.tipDialog?.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }
}

internal class TipSelectCallback(private val clickListener: TipClickListener) : (Int) -> Unit {
    override fun invoke(tipValue: Int) {
        with(clickListener.activity) {
            // A zero tip means no tip, so both the stored value and the label become empty;
            // otherwise the value is kept in cents as a string (250 gives "250") and only the
            // label is shown in yuan.
            tipSelect = if (tipValue == 0) "" else tipValue.toString()
            findViewById<TextView>(R.id.tv_view_orderinfo_tip).text = if (tipValue == 0) "" else tipValue.centIntToStrYuan()
            recalculate()
        }
    }
}

/**
 * This is a stateless singleton, so one instance can be shared by any dialog.
 */
internal object DismissDialogCallback : (DialogFragment) -> Unit {
    override fun invoke(dialog: DialogFragment) = dialog.dismiss()
}
