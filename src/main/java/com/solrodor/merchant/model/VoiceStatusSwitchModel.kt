/*
 * Maps on and off to the string codes "1" and "0". type is a var on a single enum constant, so any
 * change is seen everywhere.
 */
package com.solrodor.merchant.model

enum class VoiceStatusSwitchModel(var type: String) {

    OPEN("1"),
    CLOSE("0")
}
