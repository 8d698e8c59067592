package com.solrodor.merchant.model

class WebToMiniWeChat {
    val username = ""
    var path = "" //原始id
    /**
     * Only type is nullable; a null value is read as 0.
     */
    val type : Int? = 1 //传1代表是调起微信 此处可能为空 所以写成可空 为空时按0处理
    val needSource = 1 //传1
    val isWZAskServer = 1 //1正式环境 2预发环境 3测试环境

    /**
     * The output lists every field, including path, so it should be logged with that in mind.
     */
    override fun toString(): String {
        return "WebToMiniWeChat(username='$username', path='$path', type=$type, needSource=$needSource, isWZAskServer=$isWZAskServer)"
    }
}
