package com.solrodor.merchant.ext

import android.view.animation.Animation

/**
 * Calls [action] when the animation ends.
 */
fun Animation.onAnimationEnd(action: () -> Unit) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            action()
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })
}
