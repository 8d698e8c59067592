/*
 * Payment decision: an is_need_pay string, optional ids, access and reason that default to empty,
 * and a PayType that starts null.
 */
package com.solrodor.merchant.model

class TipPayInfoModel {

    var is_need_pay: String? = ""

    var tip_id: String? = "" //可空

    var prepay_bill_id: String? = ""    //可空

    var process_id: String? = ""        //可空

    var access: String? = ""            //可空

    var reason: String? = ""            //可空

    var pay_type : PayType ? =  null

}
