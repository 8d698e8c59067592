/*
 * Holds the texts and image source for sharing an order, all defaulting to empty strings.
 */
package com.solrodor.merchant.model

class OrderShareModel {

    var mainText: String? = ""
    var subText: String? = ""

    var imgSrc: String? = ""

}
