package com.solrodor.merchant.upgrade.c2sc

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.evrario.uploadimg.PicView
import com.solrodor.merchant.R

/**
 * Bottom popup to get a picture for a photo slot: "拍照" reports 0, "从相册选择" reports 1, together
 * with the slot it was opened for; "取消" just closes.
 */
class PicSelectPopup(
    private val activity: Activity,
    private val onSelected: (Int, PicView) -> Unit,
    width: Int,
    height: Int
) : PopupWindow(View.inflate(activity, R.layout.layout_pic_select_popup, null), width, height, true) {

    init {
        setBackgroundDrawable(ColorDrawable(activity.resources.getColor(R.color.trans_black50)))
        contentView.setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tvPicSelectCancel).setOnClickListener { dismiss() }
    }

    fun show(pv: PicView) {
        contentView.findViewById<TextView>(R.id.tvPicSelectCamera).setOnClickListener {
            dismiss()
            onSelected(0, pv)
        }
        contentView.findViewById<TextView>(R.id.tvPicSelectAlbum).setOnClickListener {
            dismiss()
            onSelected(1, pv)
        }
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
