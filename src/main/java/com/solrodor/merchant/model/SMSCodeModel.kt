/*
 * Holds one nullable mobile number, which starts as an empty string.
 */
package com.solrodor.merchant.model

class SMSCodeModel{
    var mobile:String? = ""
}
