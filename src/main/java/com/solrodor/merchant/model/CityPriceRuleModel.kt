/*
 * A city's price rule address and a message, both empty strings by default.
 */
package com.solrodor.merchant.model

class CityPriceRuleModel{
    var price_regulation_url:String? = ""
    var msg:String? = ""
}
