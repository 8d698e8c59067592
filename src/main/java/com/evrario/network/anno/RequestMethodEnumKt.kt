/*
 * Reads a class's RequestMethod value by reflection, and gives POST when the annotation is absent.
 */
@file:JvmName("RequestMethodEnumKt")

package com.evrario.network.anno

private fun Class<*>.isRequestMethodPresent(): Boolean {
    return isAnnotationPresent(RequestMethod::class.java)
}

fun Class<*>.getRequestMethodValue(): RequestMethodEnum {
    return if (isRequestMethodPresent()) {
        // The !! holds because presence was checked just above.
        getAnnotation(RequestMethod::class.java)!!.requestMethod
    } else {
        RequestMethodEnum.POST
    }
}
