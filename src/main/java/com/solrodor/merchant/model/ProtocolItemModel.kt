/*
 * Holds one entry of ProtocolInfoModel.protocols, and every field is nullable with an empty or
 * false default.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class ProtocolItemModel : Serializable {

    var protocol_name: String? = ""  //标题
    var protocol_url: String? = ""   //链接
    var is_first: Boolean? = false  //是否是首次
}
