/*
 * Runtime field marker, deprecated for IgnoreVerify; isFieldNeedVerify checks only IgnoreVerify,
 * so this marker does not change it.
 */
package com.evrario.network.anno

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Keep
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Deprecated(message = "use annotation com.evrario.network.anno.IgnoreVerify instead")
annotation class AllowNull
