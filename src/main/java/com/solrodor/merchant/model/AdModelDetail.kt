/*
 * One ad entry with a click flag, an image URL and a link URL, all defaulted.
 */
package com.solrodor.merchant.model

class AdModelDetail (
        var is_click: Int =  0,
        var img_url: String = "",
        var link_url: String = ""
)
