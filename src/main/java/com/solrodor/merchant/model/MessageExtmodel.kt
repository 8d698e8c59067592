/*
 * Holds a message URL, read-only from Kotlin, defaulting to empty.
 */
package com.solrodor.merchant.model

class MessageExtmodel {
    val msg_url:String = ""
}
