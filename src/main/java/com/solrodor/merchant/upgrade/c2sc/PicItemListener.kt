package com.solrodor.merchant.upgrade.c2sc

import android.widget.FrameLayout
import com.solrodor.merchant.model.EnterPriseInfoItemModel

/** Tap on the licence photo of the enterprise info list: empty slot (to upload) or a picture. */
interface PicItemListener {
    fun onPicAction(model: EnterPriseInfoItemModel, isEmpty: Boolean, piclayout: FrameLayout)
}
