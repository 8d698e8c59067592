/*
 * Describes a two-level complaint menu: each top category carries an icon, id and name plus child
 * entries, next to a list of material strings.
 */
package com.solrodor.merchant.model

class ComplaintMenuModel {
    var complaint_menu: List<ComplaintMenuDetailModel?>? = null
    var outer_material:List<String>?=null
    class ComplaintMenuDetailModel {
        var front_icon_url: String? = ""
        var category_id: String? = ""
        var name: String? = ""
        var selectName: String? = ""
        /**
         * Null until filled; both the list and its entries may be null, so readers must check each
         * element.
         */
        var children: List<ComplaintChildrenModel?>? = null
    }

    class ComplaintChildrenModel {
        var pid: String? = ""
        var category_id: String? = ""
        var name: String? = ""
        var view_type: String? = ""

    }
}
