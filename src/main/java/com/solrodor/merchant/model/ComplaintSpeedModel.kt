/*
 * Carries one complaint's progress: its text, pictures and detail rows, a schedule of status
 * steps, and the related order's status, times and addresses. Every class here is Serializable,
 * because Java serialization fails if any object it reaches is not.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class ComplaintSpeedModel : Serializable {
    var complaint_detail: ComplaintDetailMOdel? = null
    var schedule: List<SpeedModel?>? = null
    var wo_id: String? = ""
    var order_id: String? = ""
    var complaint_classify: String? = ""
    var end_status: String? = ""
    var start_time: String? = ""
    var end_time: String? = ""
    /**
     * -1 marks an order status that was never set.
     */
    var order_status: Int? = -1
    var order_status_name: String? = ""
    var order_create_time: String? = ""
    var sender_address: String? = ""
    var receiver_address: String? = ""

    class ComplaintDetailMOdel : Serializable {
        var complaint_content: String? = ""
        var pic_urls: List<String?>? = null
        var contact_info: List<DetailInfoModel?>? = null
        var goods_info: List<DetailInfoModel?>? = null
        var goods_other: List<DetailInfoModel?>? = null
    }

    /**
     * A title and content pair, reused for contact, goods and other-goods rows.
     */
    class DetailInfoModel:Serializable {
        var title: String? = ""
        var content: String? = ""
    }

    class SpeedModel : Serializable {
        var time: String? = ""
        var status: String? = ""
        /**
         * -1 marks an unset code; status keeps the text form separately.
         */
        var status_code: Int? = -1
        var status_desc: String? = ""
    }

}
