/*
 * Holds a protocol prompt's title, text, button label and a nullable list of protocol items.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class ProtocolInfoModel : Serializable {
    var title: String? = ""
    var content: String? = ""
    var button_title: String? = ""
    var protocols: MutableList<ProtocolItemModel>? = null
}
