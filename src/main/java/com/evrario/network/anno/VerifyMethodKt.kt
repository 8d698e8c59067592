/*
 * True for any field without IgnoreVerify; the deprecated AllowNull is not checked.
 */
@file:JvmName("VerifyMethodKt")

package com.evrario.network.anno

import java.lang.reflect.Field

fun Field.isFieldNeedVerify() :Boolean{
    return this.isAnnotationPresent(IgnoreVerify::class.java).not()
}
