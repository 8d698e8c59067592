package com.evrario.pass.core.annotation

/**
 * Chooses which PassParam-tagged fields toRequestParamString writes for a request.
 */
enum class EnumParamType {
    /**
     * 表单形式发送
     */
    FORM,
    /**
     *  路径参数形式发送
     */
    QUERY
}
