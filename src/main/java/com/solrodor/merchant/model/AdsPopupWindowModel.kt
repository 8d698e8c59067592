/*
 * One popup ad with an id, an image and a link, made Serializable for Java serialization.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class AdsPopupWindowModel: Serializable {
    var id: String? = ""
    var img_url: String? = ""
    var link_url: String? = ""
}
