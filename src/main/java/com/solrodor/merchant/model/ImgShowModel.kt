/*
 * Holds one optional image URL, null until assigned.
 */
package com.solrodor.merchant.model

class ImgShowModel {

    var url: String? = null

}
