/*
 * Tags fields with an EnumParamType that reflection can read at runtime.
 */
package com.evrario.upgrade.network.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PassParam(val paramType: EnumParamType)
