/*
 * Listens for an Animation's start, repeat and end events on behalf of the PublishPriceDetailView
 * it holds.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.view.animation.Animation

class AnimationCallback(private val view: PublishPriceDetailView):
    Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

}
