package com.evrario.mtms.operator.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import com.solrodor.merchant.R

/**
 * Popup over the whole page: a dimmed background that fades in and out and a content panel that
 * slides in from the bottom and back out.
 */
open class BasePopupWindow(private val hostActivity: Activity) : PopupWindow(hostActivity) {

    val context: Context
        get() = hostActivity

    fun showBackground(view: View) {
        view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = ANIM_DURATION })
    }

    fun hideBackground(view: View) {
        view.startAnimation(AlphaAnimation(1f, 0f).apply { duration = ANIM_DURATION })
    }

    fun showContent(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.anim_bottom_in))
    }

    fun hideContent(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.anim_bottom_out))
    }

    companion object {
        private const val ANIM_DURATION = 200L
    }
}
