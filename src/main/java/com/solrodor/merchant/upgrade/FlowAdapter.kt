package com.solrodor.merchant.upgrade

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup

/**
 * Feeds a [VerifyFlowView]: one view per node and one divider view between neighbouring nodes.
 * Observers registered by the flow view are told when the items change.
 */
abstract class FlowAdapter<T> {

    private val observable = DataSetObservable()

    // The flow view this adapter is attached to, if any.
    protected var flowView: VerifyFlowView? = null
        private set

    protected val items = ArrayList<T>()

    val count: Int
        get() = items.size

    fun getItem(position: Int): T = items[position]

    abstract fun getView(position: Int, convertView: View?, parent: ViewGroup): View

    abstract fun getDividerView(position: Int, convertView: View?, parent: ViewGroup): View

    fun registerDataSetObserver(observer: DataSetObserver?) {
        observer?.let { observable.registerObserver(it) }
    }

    fun unregisterDataSetObserver(observer: DataSetObserver?) {
        // DataSetObservable throws for an observer it does not hold.
        observer?.let { runCatching { observable.unregisterObserver(it) } }
    }

    fun attach(view: VerifyFlowView) {
        flowView = view
    }

    fun detach(view: VerifyFlowView) {
        if (flowView == view) flowView = null
    }

    fun notifyDataSetChanged() {
        observable.notifyChanged()
    }
}
