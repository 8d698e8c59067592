/*
 * Selects which annotated fields toRequestParamString emits for a given request encoding.
 */
package com.miravio.pass.core.annotation

/**
 * 请求参数类型
 */
enum class EnumParamType {
    FORM,// form接口
    QUERY,// query接口
}
