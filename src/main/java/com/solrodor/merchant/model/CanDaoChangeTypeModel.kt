package com.solrodor.merchant.model

class CanDaoChangeTypeModel{
    /**
     * Defaults to 0, meaning no orders are left to take.
     */
    var has_receipt_order: Int? = 0 //是否还有未接的订单 0-无 1-有
}
