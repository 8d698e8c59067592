/*
 * Holds insurance details as strings: declared value, fee and rules link.
 */
package com.solrodor.merchant.model

class InsureInfoModel {
    var declared_value: String? = ""
    var insured_fee: String? = ""
    var insured_ruler_url: String? = ""
}
