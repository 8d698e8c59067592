/*
 * Holds customer code, sender phone and card token, all non-null strings.
 */
package com.solrodor.merchant.model

data class MonthCardDetailDataModel(var customer_code: String,
                                    var sender_phone: String,
                                    var monthcard_token: String)
