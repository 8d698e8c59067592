/*
 * Carries a paged shop-list query for one supplier, and get_type is "1" unless a caller passes
 * another value.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取门店信息 supplier
 */
class KAShopListTaskParams(val supplier_id: String, val shop_name:String, val page_no:Int, val page_size:Int, val get_type:String = "1"): BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/supplier/getshoplistbysupplierid"
    }
}
