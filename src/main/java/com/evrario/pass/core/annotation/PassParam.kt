/*
 * Tags fields, readable by reflection at runtime, with the parameter kind they join.
 */
package com.evrario.pass.core.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PassParam (val paramType: EnumParamType)
