package com.evrario.upgrade.network.annotation

enum class EnumParamType {
    FORM, QUERY
}
