/*
 * Runnable that keeps a PublishPriceDetailView and a count.
 */
package com.solrodor.merchant.mainpagenew.refactor

internal class HideRunnable(private val view: PublishPriceDetailView, private val count: Int) : Runnable {
    override fun run() {
    }
}
