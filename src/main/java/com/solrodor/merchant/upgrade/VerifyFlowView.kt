/*
 * Lays out a horizontal chain of node views with divider views between them, in a ConstraintLayout
 * inside a HorizontalScrollView. setAdapter registers a DataSetObserver, and each onChanged calls
 * rebuildFlow. rebuildFlow clears the container, recreates every node and divider from the
 * adapter, gives each a fixed id and then links them with a ConstraintSet. Nodes chain start to
 * end. Each divider sits at the bottom and spans from its own node's start to the next node's end.
 */
package com.solrodor.merchant.upgrade

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.solrodor.merchant.R

class VerifyFlowView(context: Context, attributeSet: AttributeSet) : HorizontalScrollView(context, attributeSet) {

    // 内部的子容器
    private val container: ConstraintLayout
    private var adapter: FlowAdapter<*>? = null
    /**
     * Node i gets id 1000+i and divider i gets 2000+i. With three nodes the ids are 1000, 1001 and
     * 1002, and the dividers are 2000 and 2001.
     */
    private val nodeIdBase = 1000
    private val dividerIdBase = 2000

    private var dataObserver: FlowDataObserver? = null

    init {
        container = View.inflate(context, R.layout.layout_verify_flow_view, this)
            .findViewById(R.id.container)
        this.setHorizontalScrollBarEnabled(false)
    }

    fun setAdapter(adapter: FlowAdapter<*>) {
        bindAdapter(adapter)
    }

    private fun bindAdapter(adapter: FlowAdapter<*>) {
        // An existing observer means an earlier adapter was bound, and that adapter is released
        // before the new one.
        if (this.dataObserver != null) {
            // The old observer is unregistered from the adapter bound before the new one.
            this.adapter?.unregisterDataSetObserver(this.dataObserver)
            this.adapter?.detach(this)
        }
        // The old views are cleared at once, and nothing is drawn again until the new adapter
        // reports a change.
        container.removeAllViews()
        this.adapter = adapter
        dataObserver = FlowDataObserver()
        adapter.registerDataSetObserver(dataObserver)
        // attach is called after registration, so any change the adapter signals from there
        // reaches rebuildFlow.
        adapter.attach(this)
    }

    private inner class FlowDataObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            rebuildFlow()
        }
    }

    private fun rebuildFlow() {
        container.removeAllViews()
        this.adapter?.let { adapter ->
            // 摆放view
            // 测量
            adapter.getView(0, null, container).measure(0, 0)
            for (i in 0 until adapter.count) {
                if (adapter.count > 1) {
                    // N nodes give N-1 dividers, each added just before its node. For N=3 the
                    // order is 2000, 1000, 2001, 1001, 1002.
                    if (i != adapter.count - 1) {
                        // 分割线
                        container.addView(
                            adapter.getDividerView(
                                i, null, container
                            ).apply {
                                this.id = dividerIdBase + i
                            })
                    }
                }
                // 添加item
                container.addView(
                    adapter.getView(i, null, container).apply {
                        this.id = nodeIdBase + i
                    })
            }

            // 将内容摆放好
            val set = ConstraintSet()
            // 从现在已有的约束中去进行改变
            set.clone(container)
            // 加入内部的
            for (i in 0 until adapter.count) {
                if (adapter.count > 1) {
                    if (i != adapter.count - 1) {
                        // The target id 0 is ConstraintSet.PARENT_ID. The ids set earlier let
                        // clone and connect address each child.
                        set.connect(dividerIdBase + i, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
                        set.connect(dividerIdBase + i, ConstraintSet.START, nodeIdBase + i, ConstraintSet.START)
                        set.connect(dividerIdBase + i, ConstraintSet.END, nodeIdBase + i + 1, ConstraintSet.END)
                    }
                }
                // 连接vertical
                set.connect(nodeIdBase + i, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                // The top and bottom are both tied to the parent, which centres each node
                // vertically.
                set.connect(nodeIdBase + i, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
                // 连接start
                if (i == 0) {
                    // Only the first node attaches to the parent start, and each later node starts
                    // at the previous node's end.
                    set.connect(nodeIdBase + i, ConstraintSet.START, 0, ConstraintSet.START)
                } else {
                    set.connect(nodeIdBase + i, ConstraintSet.START, nodeIdBase + i - 1, ConstraintSet.END)
                }
            }
            // 应用
            set.applyTo(container)

            // Logs every child id after the constraints are applied.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                Log.i("sam", "child id = ${child.id}")
            }
        }
    }
}
