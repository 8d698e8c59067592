/*
 * Data class pairing an insured item's type, amount and description, all nullable strings.
 */
package com.solrodor.merchant.model

data class InsuredItemModel(
    var type: String?,
    var amount: String?,
    var desc: String?
)
