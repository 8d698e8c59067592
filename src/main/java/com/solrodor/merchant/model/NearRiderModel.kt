/*
 * Nullable grab duration and nearby rider integers, both defaulting to zero.
 */
package com.solrodor.merchant.model

class NearRiderModel {
    var grab_duration:Int? = 0
    var near_rider:Int? = 0
}
