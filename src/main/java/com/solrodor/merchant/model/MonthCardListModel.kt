package com.solrodor.merchant.model

class MonthCardListModel {
    var new_card:CardItemModel? = null
    var old_card:CardItemModel? = null
    /**
     * The -1 defaults lie outside valid ranges, marking fields not yet received.
     */
    var total:Int? = -1
    var page_count:Int? = -1 //总页数,
    var cur_page:Int? = -1 // 当前页码,
    var page_size:Int? = -1 ///每页大小,
    var important_note:String? = "" //重要提示
    /**
     * Plain non-null strings, unlike the nullable fields above.
     */
    var invalid_time = "" // 重要提示 资质失效时间
    var network_url = "" //重要提示 跳转H5 地址
    /**
     * Defaults to -1 here although the note gives 0 as the service default.
     */
    var is_transition:Int? = -1 // int 0非迁移商家 1待领取的迁移商家 2已领取  默认0
    var is_new_note:Int? = -1 // 迁移消息是否已轮询显示过  0未轮询提示  1已展示过
}
