/*
 * Lets callers check whether an ad has something to display.
 */
@file:JvmName("DynamicAdmodelKt")

package com.solrodor.merchant.model

import android.text.TextUtils

fun DynamicAdmodel.isAvailable(): Boolean {
    // The !! runs only after the null check passes, and the check fails if the image is null or
    // zero length.
    return message_detail != null
            && !TextUtils.isEmpty(message_detail!!.image)
}
