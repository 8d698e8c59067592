/*
 * Class annotation read by getRequestMethodValue; used without an argument, it gives POST.
 */
package com.evrario.network.anno

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
@Keep
annotation class RequestMethod(

        val requestMethod: RequestMethodEnum = RequestMethodEnum.POST
)
