/*
 * Fills a rider summary row, inflated from layout_rider_info into this layout, from a
 * RiderInfoModel. bindRider picks the head image, star and score by block and pioneer status,
 * shows the health notes only when present, and wires the row and call icon to the caller's
 * callbacks. Both the blocked and unblocked branches set the same views' visibility, so rebinding
 * a reused view leaves no state from the other branch.
 */
package com.solrodor.merchant.widget.order

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.model.RiderInfoModel
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show

/**
 * Only the constructor taking an AttributeSet exists, as used when the view is inflated from XML.
 */
class RiderInfoView constructor(context: Context, attributeSet: AttributeSet): ConstraintLayout(context, attributeSet) {

    init {
        View.inflate(context, R.layout.layout_rider_info, this)
    }

    @SuppressLint("SetTextI18n")
    fun bindRider(model: RiderInfoModel, onInfoClick: (() -> Unit)?, onCallClick: (() -> Unit)?) {
        findViewById<TextView>(R.id.tvRiderInfoName).text = "骑士 ${model.riderName}"
        // The pioneer flag is compared with the string "1", so any other value, null included,
        // hides the badge.
        findViewById<View>(R.id.pioneerRiderInfo).setVisible(model.is_pioneer_rider == "1")
        val isBlock = model.isBlock()
        if (isBlock) {
            findViewById<TextView?>(R.id.tvRiderBlock)?.show()
            findViewById<ImageView?>(R.id.ivRiderInfoHead).setImageResource(R.drawable.icon_rider_head_blocked)
            findViewById<ImageView>(R.id.ivRiderInfoStar).hide()
            findViewById<TextView>(R.id.tvRiderInfoScore).hide()
        } else {
            findViewById<TextView>(R.id.tvRiderBlock).hide()
            findViewById<ImageView?>(R.id.ivRiderInfoHead).setImageResource(R.drawable.icon_rider_head)
            // 先锋骑士使用专属头像
            if (model.is_pioneer_rider == "1") {
                // This is set after the default head so that it overrides it. Blocked riders never
                // get it because this branch is skipped for them.
                findViewById<ImageView?>(R.id.ivRiderInfoHead).setImageResource(R.drawable.icon_rider_pioneer_head)
            }
            findViewById<ImageView?>(R.id.ivRiderInfoStar)?.show()
            findViewById<TextView>(R.id.tvRiderInfoScore).show()
            // A null or empty score shows the not-evaluated text with a grey star.
            if (model.riderScore.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvRiderInfoScore).text = getStringFromRID(R.string.string_rider_no_evaluate)
                findViewById<ImageView?>(R.id.ivRiderInfoStar).setImageResource(R.drawable.icon_rider_info_grey_star)
            } else {
                findViewById<TextView>(R.id.tvRiderInfoScore).text = model.riderScore
                findViewById<ImageView?>(R.id.ivRiderInfoStar).setImageResource(R.drawable.icon_rider_info_star)
            }
        }
        // Each note is hidden when null or empty, and a null note is written as an empty string.
        findViewById<View>(R.id.vaccineInfo).setVisible(!model.vaccine_info.isNullOrEmpty())
        findViewById<View>(R.id.detectionInfo).setVisible(!model.detection_info.isNullOrEmpty())
        findViewById<TextView>(R.id.vaccineInfo).text = model.vaccine_info ?: ""
        findViewById<TextView>(R.id.detectionInfo).text = model.detection_info ?: ""
        // Listeners are replaced on each bind. A null callback makes the click do nothing.
        findViewById<ConstraintLayout>(R.id.clRiderInfo).setOnClickListener { onInfoClick?.invoke() }
        // The call icon is hidden only when refuse_contact is exactly 1, so null, 0 or 2 keep it
        // visible.
        findViewById<ImageView?>(R.id.ivRiderCall)?.setVisible(model.refuse_contact == null || model.refuse_contact != 1)
        findViewById<ImageView?>(R.id.ivRiderCall).setOnClickListener { onCallClick?.invoke() }
    }

}
