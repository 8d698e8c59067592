/*
 * Gives a class's TaskExecuteMode type, or null when the annotation is absent, so absence stays
 * distinct from Normal.
 */
@file:JvmName("TaskExecuteModeKt")

package com.evrario.network.anno

private fun Class<*>.isTaskTypePresent(): Boolean {
    return isAnnotationPresent(TaskExecuteMode::class.java)
}

fun Class<*>.getTaskTypeValue(): ExecuteMode? {
    return if (isTaskTypePresent()) {
        getAnnotation(TaskExecuteMode::class.java)!!.type
    } else {
        null
    }
}
