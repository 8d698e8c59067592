/*
 * A push message; its optional ext carries type, url and time, so callers must check ext for null
 * first.
 */
package com.solrodor.merchant.model

class PushMsgModel {
    var title: String = ""
    var content: String = ""
    var sound: String = ""
    var ext: Ext? = null


    class Ext {
        var mid: String = ""
        var type: String = ""
        var url: String = ""
        var time: String = ""
        var sound_type: String = ""
    }
}
