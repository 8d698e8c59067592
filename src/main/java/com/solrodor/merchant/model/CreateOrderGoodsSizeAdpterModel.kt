package com.solrodor.merchant.model

/***
 * 尺寸item adpter的model
 */
class CreateOrderGoodsSizeAdpterModel {

    /**
     * item标题
     */
    var sizeTitle: String? = null

    /**
     * normal：小件
     * heighten：最大长宽高
     */
    var type: CreateOrderGoodsSizeType = CreateOrderGoodsSizeType.normal
}
