package com.solrodor.merchant.model

class CardItemModel{
    var list:List<MonthCardListItemModel>? = null//商户卡列表项数据
    var total: Int? = 0//商户卡总数量
    var page_count:Int? = 0 //总页数
    /**
     * Page fields default to 0 until the response fills them.
     */
    var cur_page:Int? = 0 //当前页
    var page_size:Int? = 0 //每页数量
}
