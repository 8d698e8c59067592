/*
 * One step of an audit trail. show_time falls back to an empty string when it is omitted.
 */
package com.solrodor.merchant.model

class VerifyNodeModel(
    val status: Int?,//审核状态
    val verify_node_name: String?,//节点描述
    var show_time: String? = "" //审核开始时间
)
