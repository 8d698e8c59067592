package com.solrodor.merchant.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrodor.merchant.model.MOrderDetailModel
import com.solrodor.merchant.orderdetail.operation.OperationItem
import com.solrodor.merchant.orderdetail.view.OperationItemView

/**
 * 「更多操作」：操作栏放不下的操作，一行一个
 */
class OperationMoreDialog : BottomSheetDialogFragment() {

    private var items: List<OperationItem> = ArrayList()
    private var model: MOrderDetailModel? = null

    companion object {
        fun newInstance(items: List<OperationItem>?, model: MOrderDetailModel): OperationMoreDialog {
            return OperationMoreDialog().apply {
                this.items = items ?: ArrayList()
                this.model = model
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val detail = model ?: return root
        items.forEach { item ->
            root.addView(OperationItemView(requireActivity()).apply {
                setOperation(item, detail)
                setOnClickListener { dismiss() }
            })
        }
        return root
    }
}
