/*
 * Builds a request model's key=value& string by reflection. For FORM it starts from
 * addFormCommonParams, a fixed block of account and language values. It then appends each declared
 * field whose PassParam tag matches the requested type and whose value is non-null, and it can
 * URL-encode the names and values. The trailing ampersand that every entry adds is removed at the
 * end.
 */
@file:JvmName("AbsBaseRequestModelKt")

package com.miravio.pass.core.model.request

import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam
import java.lang.reflect.Field
import java.net.URLEncoder
import java.util.Locale

fun AbsBaseRequestModel.toRequestParamString(paramType: EnumParamType, needEncode: Boolean = false): String {
    var result = if (paramType == EnumParamType.FORM) {
        this.addFormCommonParams()
    } else {
        StringBuilder()
    }
    // Only fields declared on the concrete model class are read; inherited fields are skipped.
    val declaredFields = this.javaClass.declaredFields
    declaredFields.forEach {
        field: Field ->
        field.isAccessible = true
        val fieldName = field.name
        val annotation = field.getAnnotation(PassParam::class.java)
        if (annotation != null && annotation.paramType == paramType) {
            val value = field.get(this)
            // Null values are left out completely, so an unset optional field adds no key.
            value?.let {
                if (needEncode) {
                    result.append(URLEncoder.encode(fieldName))
                } else {
                    result.append(fieldName)
                }
                result.append("=")
                if (needEncode) {
                    result.append(URLEncoder.encode(it.toString()))
                } else {
                    result.append(it.toString())
                }
                result.append("&")
            }
        }
    }
    // Example: a FORM request with phone=1 ends as ...&phone=1&, and dropping the last character
    // gives ...&phone=1; an empty QUERY result stays empty.
    if (result.isNotEmpty()) {
        result = result.deleteCharAt(result.length - 1)
    }
    return result.toString()
}

fun AbsBaseRequestModel.addFormCommonParams(): StringBuilder {
    val sb = StringBuilder()

    val language = PassAccountStore.getLanguage()
    val envLang = when(language) {
        Locale.CHINESE.language -> {
            "zh"
        }
        Locale.ENGLISH.language -> {
            "en"
        }
        else -> {
            "en"
        }
    }
    // These common values are appended as they are, even when needEncode is true.
    sb.append("platform=" + (PassAccountStore.getPlatform())+"&")
    sb.append("cuid=" + (PassAccountStore.getCuid())+"&")
    sb.append("appid=" + (PassAccountStore.getAppId())+"&")
    sb.append("channel=" + (PassAccountStore.getChannel())+"&")
    sb.append("ENV_LANG=${envLang}&")
    sb.append("sdk_version=1.0.0&")
    sb.append("app_version=" + (PassAccountStore.getVersionName())+"&")
    return sb
}
