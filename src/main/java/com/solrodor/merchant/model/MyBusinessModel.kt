/*
 * Mutable business profile with identity, user and contact fields; every field is nullable,
 * strings default to empty and userType to 0.
 */
package com.solrodor.merchant.model

class MyBusinessModel {
    var businessId: String? = ""
    var businessName: String? = ""
    var cityName: String? = ""
    var userId: String? = ""
    var userType: Int? = 0
    var contactNumber:String? = ""//: "联系电话",
    var contactEmail:String? = ""//: "联系邮箱",
    var license:String? = ""//: "营业执照id",
    var address:String? = ""//: "联系地址",
    var contacts:String? = ""//: "联系人",
    var userName:String? = ""// : "用户名",
    var userPhone:String? = ""// : "用户手机号"


}
