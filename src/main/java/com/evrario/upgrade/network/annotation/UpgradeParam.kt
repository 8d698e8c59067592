package com.evrario.upgrade.network.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class UpgradeParam(val paramType: EnumParamType)
