/*
 * Describes an upgrade-check request whose fields each carry the field-level UpgradeParam
 * annotation with EnumParamType.FORM; definedParam holds extra string pairs and defaults to null.
 */
package com.evrario.upgrade.network.model

import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.annotation.UpgradeParam

data class UpgradeRequestModel(
    @field: UpgradeParam(paramType = EnumParamType.FORM) val name: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val version: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val channel: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val platform: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val is_increment: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val pass_platform: String,
    @field: UpgradeParam(paramType = EnumParamType.FORM) val definedParam: Map<String, String>? = null
) : BaseRequestModel()
