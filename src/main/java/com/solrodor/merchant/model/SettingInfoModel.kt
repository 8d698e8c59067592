/*
 * Holds code settings; is_open_code starts at -1 and the two string flags start empty.
 */
package com.solrodor.merchant.model

class SettingInfoModel {
    var is_open_code: Int? = -1
    var pickup_code_open: String? = ""
    var complete_code_open: String? = ""
}
