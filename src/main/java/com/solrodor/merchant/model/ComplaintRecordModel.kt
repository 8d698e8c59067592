/*
 * Carries one page of complaint work orders; total, page_no and page_size start at -1, so -1 means
 * the value was never set.
 */
package com.solrodor.merchant.model

class ComplaintRecordModel {
    var wo_list: List<RecordListModel?>? = null
    var total: Int? = -1
    var page_no: Int? = -1
    var page_size: Int? = -1

    class RecordListModel {
        var wo_id: String? = ""
        var order_id: String? = ""
        var contact: String? = ""
        var phone: String? = ""
        var complaint_classify: String? = ""
        var end_status: String? = ""
        /**
         * Kept as a string, unlike the Int status_code of progress steps.
         */
        var end_status_code: String? = ""
        var start_time: String? = ""
        var end_time: String? = ""
    }
}
