/*
 * A titled price row; font_color is an Int code that defaults to 1.
 */
package com.solrodor.merchant.model

class PublishPriceItemModel {
    var title: String? = ""
    var price: String? = ""
    var subtitle: String? = ""
    var font_color: Int? = 1
}
