/*
 * Field marker kept at runtime, with @Keep so that it survives code shrinking.
 */
package com.evrario.network.anno

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class UrlParam
