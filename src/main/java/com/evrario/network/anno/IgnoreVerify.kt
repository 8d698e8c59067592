/*
 * Marks a field so that isFieldNeedVerify returns false for it.
 */
package com.evrario.network.anno

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Keep
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreVerify
