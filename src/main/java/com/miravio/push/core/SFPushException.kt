/*
 * An Exception that carries a numeric code, readable publicly and settable only inside the class.
 */
package com.miravio.push.core

class SFPushException(
    code:Int,
     message:String?
) : Exception(message) {
     var code:Int=0
         private set
     init {
         this.code=code
     }
}
