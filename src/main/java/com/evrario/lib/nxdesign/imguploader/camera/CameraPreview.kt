/*
 * Shows a card containing a ViewPager of image files and a delete icon, and reports user actions
 * through nullable function delegates. The delete icon passes the file at currentPosition. A page
 * change passes the newly selected file only if the scroll reached the settling phase first.
 * fileList must be set before either callback can fire, because both index it with a non-null
 * assertion.
 */
package com.evrario.lib.nxdesign.imguploader.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.evrario.imguploader.R as R2
import com.evrario.lib.nxdesign.imguploader.DebugLog
import java.io.File

@Suppress("LocalVariableName")
class CameraPreview : ConstraintLayout {

    var fileList: List<File>? = null
    var childFragmentManager: FragmentManager? = null

    /**
     * Property initializers run before this secondary constructor's body, so currentPosition and
     * the delegates already exist when the listeners are attached.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R2.layout.camera_preview_card, this)
        this.findViewById<ImageView>(R2.id.ivDelete)
                .setOnClickListener { delegateOnDeleteClick?.invoke(fileList!![currentPosition]) }

        this.findViewById<ViewPager>(R2.id.viewpager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                val viewPager = this@CameraPreview.findViewById<ViewPager>(R2.id.viewpager)
                DebugLog.log("card","onPageScrollStateChanged:" + state + "====== " + viewPager.currentItem)
                // In ViewPager, state 2 is SCROLL_STATE_SETTLING.
                if ( state == 2 ) reachedToScrollingSettingState = true
            }

            override fun onPageSelected(position: Int) {
                DebugLog.log("card","onPageSelected:" + position)
                // Reports the file only when the page actually changed and a settling phase came
                // first.
                if ( currentPosition != position && reachedToScrollingSettingState ){
                    delegateOnSlideTo?.invoke(fileList!![position])
                    DebugLog.log("card","delegateOnSlideTo")
                }
                // The flag is cleared after every selection, so each report needs its own settling
                // phase.
                reachedToScrollingSettingState = false
                currentPosition = position
            }
        })

    }

    private var currentPosition = 0
    var delegateOnDismiss: (() -> Unit)? = null
    var delegateOnSlideTo: ((File) -> Unit)? = null
    var delegateOnDeleteClick: ((File) -> Unit)? = null

    fun setStatusBarHeight(statusBarHeight: Int) {
        val ivDelete: ImageView = findViewById(R2.id.ivDelete)
        val marginLayoutParams = ivDelete.layoutParams as ConstraintLayout.LayoutParams
        // Moves the delete icon down by the status bar height; this changes the existing params
        // object in place.
        marginLayoutParams.topMargin = statusBarHeight
    }

    var reachedToScrollingSettingState = false

}
