/*
 * Holds per-type message counts; the list stays null until assigned.
 */
package com.solrodor.merchant.model

class MessageCountModel {
    var list: List<MessageCount>? = null

    class MessageCount{
        var msgType : Int? = 0//"int 消息系列",
        var count : Int? = 0//"int 消息条数",
    }
}
