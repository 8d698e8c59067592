/*
 * Tracks selected items apart from the adapter's list. Single mode keeps one item and replaces it
 * on each add, while multi mode appends up to multiMaxCount and shows a toast instead of going
 * past it.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.evrario.lib.nxdesign.toast.ToastHelper

/**
 * 可选择相关的Adapter
 */
abstract class BaseSelAdapter<T>(context: Context) : BaseRecyclerAdapter<T>(context) {
    private val selData = mutableListOf<T>()
    private var isMultiSel = false
    private var multiMaxCount = 9

    fun addData(data: T){
        if (isMultiSel){
            if (selData.size>=multiMaxCount){
                ToastHelper.showToast("当前选择数量已达最大值")
                return
            }
            // There is no duplicate check, so the same item can be added twice and counts twice
            // toward the cap.
            selData.add(data)
        }else{
            selData.clear()
            selData.add(data)
        }
    }

    fun removeData(data: T) {
        if (isMultiSel && isSelData(data)){
            selData.remove(data)
        }
    }

    /**
     * Returns the live list, so changes made by callers alter the selection.
     */
    fun getSelData():MutableList<T> = selData

    open fun isSelData(data: T):Boolean{
        return selData.contains(data)
    }

}
