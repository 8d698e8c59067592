/*
 * Describes one selectable logistics option with its type code, titles, rights count, source type
 * and an enable switch, and is Serializable.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class LogisticRegisterInfo(
    //1 极速  2 帮我送  3 跑腿   4 即日线上  5、同城即配
    var logistic_type: String? =null,
    var title: String? = null,
    var sub_title: String? = null,
    var rights_num: Int? = 0,
    var from_logistic_type: String? = null,
    var enable: Boolean = true                     // 控制跳转关闭
) : Serializable
