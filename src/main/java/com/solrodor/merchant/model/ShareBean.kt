/*
 * Mutable holder of share fields, all strings that start empty except userName.
 */
package com.solrodor.merchant.model

class ShareBean {
    var title = ""
    var content = ""
    var imgurl = ""
    var shareurl = ""
    var imgdata = ""
    var type = ""
    var to = ""
    var userName = "YOUR_MINI_PROGRAM_ID"
    var path = ""
}
