package com.solrodor.merchant.model

/**
 * 描述：消息列表实体类
 */
class MessageListModel {
        /**
         * Null until filled; callers must handle a missing page of messages.
         */
        var data: List<MessageModel>? = null
        /**
         * Totals and page values arrive as strings, while pageSize is an Int.
         */
        var total:String? = ""//总条
        var page:String? = ""//"当前页数",
        var pageSize:Int? = 0//"一页多少条",
        var pageNum:String? = "" //总页数

        class MessageModel{
            var content:String? = ""// "消息内容",
            var summary:String? = ""// "摘要",
            /**
             * Holds raw JSON text, parsed separately when needed.
             */
            var ext:String? = ""// "扩展字段 json 字符串",
            var title:String? = "" //"标题",
            var msgType:String? = "" // "消息类型",
            var msgId:String? = "" // "消息id",
            /**
             * Starts at -1, outside the listed 0 to 3 states, meaning unset.
             */
            var status:Int? = -1 // "消息状态 0 默认 1 已阅读  2 已删除 3 已收藏",
            var source:String? = ""// "消息来源",
            var operator:String? = ""// "操作人",
            var createTime:String? = "" // "创建时间 ",
            var createTimeSeconds:String? = ""  // "创建时间秒"
        }
}
