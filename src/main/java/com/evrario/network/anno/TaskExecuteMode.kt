/*
 * Runtime annotation that carries an ExecuteMode, Normal by default. getTaskTypeValue reads it
 * only from classes, so uses on properties, fields or locals are not seen there.
 */
package com.evrario.network.anno

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(
        AnnotationTarget.ANNOTATION_CLASS,
        AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.FIELD,
        AnnotationTarget.LOCAL_VARIABLE
)
@Keep
annotation class TaskExecuteMode(

    val type: ExecuteMode = ExecuteMode.Normal
)
