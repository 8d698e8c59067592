package com.solrodor.merchant.orderdetail.operation

import com.solrodor.merchant.orderdetail.view.OperationItemView

/** 订单详情的一项操作：类型与排序优先级（小的在前） */
class OperationItem {
    var type: OperationItemView.OperationTypeModel = OperationItemView.OperationTypeModel.ORDER_MORE
    private var priority = 0

    fun priority(): Int = priority

    fun setPriority(value: Int) {
        priority = value
    }
}

object OperationItemFactory {
    fun create(item: OperationItem, type: OperationItemView.OperationTypeModel, priority: Int): OperationItem {
        item.type = type
        item.setPriority(priority)
        return item
    }
}
