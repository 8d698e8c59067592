/*
 * Glide target that takes a loaded Drawable and sets it as the background of the publish TextView
 * inside the given PublishOrderView.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.solrodor.merchant.R

class BackgroundTarget(private val publishOrderView: PublishOrderView) :  SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The TextView is looked up each time a resource arrives, which relies on the layout that
        // PublishOrderView inflates in init.
        val view = publishOrderView.findViewById<TextView>(R.id.tv_publish)
        view.background = resource
    }
}
