package com.solrodor.merchant.model

/**
 * APP活动弹窗的详细model
 */
class DynamicAdModelDetail {

    //活动链接
    var message_url: String = ""

    //是否展示关闭按钮（0不展示，1展示）
    var is_close: Int = 0

    //自定义链接（share.js判断是否展示自定义和展示什么样式的自定义）
    var message_key: String = ""

    //活动弹窗内容
    var message_content: String = ""

    //是否点击弹窗跳链接(1可点击，0不可点击)
    var is_click: Int = 0

    //elecardicon
    var message_icon_url: String = ""

    //活动图片
    var image: String? = ""
}
