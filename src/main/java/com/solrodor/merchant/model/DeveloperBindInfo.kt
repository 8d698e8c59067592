package com.solrodor.merchant.model

/***
 * 发布后返回开发者的接单权益信息
 */
class DeveloperBindInfo {

    /***
     * 有没有权益，1：有权益（弹窗）， 0：没有权益（吐司）
     */
    var has_binding = 0

    /***
     * 权益acount_id
     */
    val developer_id: String = ""

    /***
     * 开发者昵称
     */
    val developer_name: String = ""
}
