/*
 * Tracks which list positions are selected and enforces a selection limit on top of
 * BaseRecyclerAdapter. A tap on a bound row toggles it through select or unSelect. These update
 * selectPositions, refresh the affected rows and call the subclass hooks. Binding then passes the
 * current selected flag to the five-argument convert, which subclasses override to draw rows.
 * Subclasses decide which items may be chosen and what happens at the limit, and they react to new
 * selections through onItemSelect.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder

abstract class BaseSelectAdapter<T : Any>(context: Context):BaseRecyclerAdapter<T>(context) {
    private val selectPositions = mutableListOf<Int>()
    var maxSelectCount = 1
        set(value) {
            if (value < selectPositions.size){
                selectPositions.clear()
                notifyDataSetChanged()
            }
            field = if (value < 1) 1 else value
        }

    var isCanUnSelectItem = false

    /**
     * Records the position without bounds, limit or isDataCanSelect checks and without notifying
     * or calling onItemSelect, so the row shows it only when it is next bound.
     */
    fun setDefaultSelect(position: Int):Boolean{
        if (selectPositions.contains(position))return true

        selectPositions.add(position)
        return true
    }

    fun select(position: Int):Boolean{
        if (position > dataCount -1 || position < 0)return false
        if (selectPositions.contains(position))return true

        val d = data[position]

        if (!isDataCanSelect(d)) {
            handleUnSelectable(position)
            return false
        }

        if (!checkSelectCount(position)) return false

        selectPositions.add(position)
        notifyItemChanged(position)
        onItemSelect(position)
        return true
    }

    /**
     * With isCanUnSelectItem left false, tapping a selected row does nothing.
     */
    fun unSelect(position: Int) : Boolean{

        if (!isCanUnSelectItem) return false

        if (position > dataCount -1 || position < 0)return false

        if (!selectPositions.contains(position))return false

        selectPositions.remove(position)
        notifyItemChanged(position)
        return true
    }

    private fun checkSelectCount(position: Int):Boolean{
        if (selectPositions.size >= maxSelectCount){
            // With a limit of 1 a new pick replaces the old one: with [2] selected, select(5)
            // clears the list, refreshes row 2, then adds 5. Every entry is cleared, but only the
            // first is refreshed.
            if (maxSelectCount == 1){
                val p  = selectPositions[0]
                selectPositions.clear()
                notifyItemChanged(p)
                return true
            }else{
                // The live list is passed, so an override can remove entries to make room and
                // return true. The default returns false, which refuses the new selection.
                return handleSelectMax(position,selectPositions)
            }
        }
        return true
    }

    open fun isDataCanSelect(data: T):Boolean = true

    open fun handleSelectMax(position: Int, selectPositions: MutableList<Int>):Boolean{
        return false
    }

    open fun handleUnSelectable(position: Int){

    }

    abstract fun onItemSelect(position: Int)

    override fun convert(viewHolderKt: RecyclerViewHolder, data: T, viewType: Int, position: Int) {
        super.convert(viewHolderKt, data, viewType, position)
        viewHolderKt.itemView.setOnClickListener {
            if (selectPositions.contains(position)){
                unSelect(position)
            }else{
                select(position)
            }
        }

        convert(viewHolderKt,data,viewType,position,selectPositions.contains(position))
    }

    open fun convert(viewHolderKt: RecyclerViewHolder, data: T, viewType: Int, position: Int,
                  selected: Boolean){

    }
}
