/*
 * Builds a full-width red bar from view_garbagecollection and switches it between a closed and an
 * open look. setmode changes the background alpha, the icon and the label text of
 * tvGarbageCollection, then records the new mode.
 */
package com.evrario.lib.nxdesign.imguploader.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.imguploader.R
import com.evrario.lib.nxdesign.imguploader.dpToPx

class GarbageCollectionView : RelativeLayout {
    enum class GarbageCollectionMode {
        MODE_OPEN,
        MODE_CLOSE
    }

    var mode = GarbageCollectionMode.MODE_CLOSE
    var aftershowfunc: ((view: GarbageCollectionView) -> Unit)? = null
    var afterdismissfunc: ((view: GarbageCollectionView) -> Unit)? = null

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        inflate(context, R.layout.view_garbagecollection, this)
        // ConstraintLayout params mean this bar expects a ConstraintLayout parent, and its height
        // is 60 passed through dpToPx.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(ctx, 60f))
        setBackgroundColor(Color.parseColor("#f51616"))
    }

    /**
     * Colours are ARGB: closed uses alpha bf, a partly see-through red, with the drag prompt, and
     * open uses alpha ff, a solid red, with the release prompt.
     */
    private fun setmode(mode: GarbageCollectionMode) {
        if (mode == GarbageCollectionMode.MODE_CLOSE) {
            setBackgroundColor(Color.parseColor("#bff51616"))
            var drawable = context.resources.getDrawable(R.drawable.icon_camera_delete)!!
            // setCompoundDrawables draws with the bounds as given, so without this the icon would
            // have empty bounds and not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            findViewById<TextView>(R.id.tvGarbageCollection)!!.setCompoundDrawables(drawable, null, null, null);
            findViewById<TextView>(R.id.tvGarbageCollection)!!.text =
                context.getString(R.string.drag_to_delete)
        } else {
            setBackgroundColor(Color.parseColor("#fff51616"))
            var drawable = context.resources.getDrawable(R.drawable.icon_camera_delete_open)!!
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            findViewById<TextView>(R.id.tvGarbageCollection)!!.setCompoundDrawables(drawable, null, null, null);
            findViewById<TextView>(R.id.tvGarbageCollection)!!.text =
                context.getString(R.string.release_to_delete)
        }
        // mode is set only after the look has changed, so it always matches what is on screen.
        this.mode = mode
    }
}
