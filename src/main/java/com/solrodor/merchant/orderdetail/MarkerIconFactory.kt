package com.solrodor.merchant.orderdetail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

/**
 * 地图标记的图标：文字气泡（标题、副标题、数量、标签）在上，图钉在下；badgeRes 为图钉旁的小图标
 */
object MarkerIconFactory {

    fun createIcon(context: Context, res: Int, title: CharSequence?, subTitle: CharSequence?, count: Int, label: String,
                   badgeRes: Int = 0): BitmapDescriptor {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val lines = listOfNotNull(
                title?.takeIf { it.isNotEmpty() },
                subTitle?.takeIf { it.isNotEmpty() },
                if (count > 0) "${count}${label}" else label.takeIf { it.isNotEmpty() })
        if (lines.isNotEmpty()) {
            val bubble = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(0xFFFFFFFF.toInt())
                setPadding(12, 6, 12, 6)
            }
            lines.forEach { line ->
                bubble.addView(TextView(context).apply {
                    text = line
                    textSize = 12f
                    setTextColor(0xFF333333.toInt())
                })
            }
            root.addView(bubble)
        }
        val pinRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        pinRow.addView(ImageView(context).apply { setImageResource(res) })
        if (badgeRes != 0) {
            pinRow.addView(ImageView(context).apply { setImageResource(badgeRes) })
        }
        root.addView(pinRow)
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        root.measure(spec, spec)
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val bitmap = Bitmap.createBitmap(root.measuredWidth.coerceAtLeast(1), root.measuredHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
