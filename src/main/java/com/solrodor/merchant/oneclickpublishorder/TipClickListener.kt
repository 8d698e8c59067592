/*
 * Handles clicks on the tip row by opening a TipPopupWindow over the cached tip_list. A chosen tip
 * is stored on the activity and shown in the label, after which onOrderInfoChanged is called.
 */
package com.solrodor.merchant.oneclickpublishorder

import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.mainpagenew.view.TipPopupWindow

/**
 * 选择小费
 * pkgname:com.solrodor.merchant.oneclickpublishorder
 */
internal class TipClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        OneClickPublishActivity.setTipPopupWindow(activity, TipPopupWindow(activity, CacheManager.getPublishInfoModel().tip_list) { tipNum: Int ->
            OneClickPublishActivity.setTip(activity, if (tipNum == 0) "" else "$tipNum")
            // A tip of 0 clears both the stored tip and the label. Otherwise the stored tip keeps
            // the raw number, such as "500", and the label shows it through centIntToStrYuan.
            activity.findViewById<TextView>(R.id.tv_view_orderinfo_tip)?.text = if (tipNum == 0) "" else tipNum.centIntToStrYuan()
            OneClickPublishActivity.onOrderInfoChanged(activity)
        })
        // The popup is placed over the decor view with gravity 0 at offset 0,0, and the safe call
        // skips this if no popup is stored.
        OneClickPublishActivity.getTipPopupWindow(activity)?.showAtLocation(activity.window.decorView, 0, 0, 0)
    }
}
