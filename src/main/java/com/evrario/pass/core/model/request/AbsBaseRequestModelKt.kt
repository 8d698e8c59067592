/*
 * Builds request text from PassCore state: one COOKIE header joining non-empty cookies with ';',
 * and parameter strings made by reflecting over PassParam fields of the chosen kind, with FORM
 * strings led by shared platform, cuid, appid, channel, language and version pairs.
 */
@file:JvmName("AbsBaseRequestModelKt")

package com.evrario.pass.core.model.request

import android.text.TextUtils
import com.evrario.pass.core.PassCore
import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale

internal fun createCookie(): HashMap<String, String> {
    val cookieMap = PassCore.cookies()
    val stringBuilder = StringBuilder()
    var counter = 0
    val headMap = hashMapOf<String,String>()
    for (cookie in cookieMap){
        if (TextUtils.isEmpty(cookie.value)) continue
        stringBuilder.append(cookie.key).append("=").append(cookie.value).append(";")
        counter++
    }
    // The trailing ';' goes only when two or more cookies were added: a=1,b=2 gives "a=1;b=2", a
    // lone a=1 stays "a=1;", and none gives an empty COOKIE value.
    if(counter > 1) {
        stringBuilder.deleteCharAt(stringBuilder.length -1)
    }

    headMap["COOKIE"] = stringBuilder.toString()
    return headMap
}

fun AbsBaseRequestModel.toRequestParamString(paramType: EnumParamType, needEncode:Boolean = false): String{
    val param = StringBuilder()
    if (paramType == EnumParamType.FORM) {
        param.append(addFormCommonParams())
    }
    // declaredFields holds only this class's own fields, in no set order, so pair order can vary
    // and superclass fields are skipped.
    for (field in this::class.java.declaredFields) {
        field.isAccessible = true
        val annotation = field.getAnnotation(PassParam::class.java)
        if(annotation != null && annotation.paramType == paramType){
            val o = field.get(this)
            // Null values are left out entirely rather than sent empty.
            if (o != null) {
                // Encoding uses one-argument URLEncoder.encode with the platform default charset,
                // turning spaces into '+'.
                param.append(if (needEncode) URLEncoder.encode(field.name) else field.name)
                    .append("=")
                    .append(if (needEncode) URLEncoder.encode(o.toString()) else o.toString())
                    .append("&")
            }
        }
    }

    // Removes the final '&'; for FORM the common prefix always ends in '&', so the string is never
    // empty here.
    if (param.isNotEmpty()) {
        param.deleteCharAt(param.length - 1)
    }
    return param.toString()
}

fun AbsBaseRequestModel.addFormCommonParams(): StringBuilder {
    //language
    val language = PassCore.language()
    val lang = when(language) {
        Locale.CHINESE.language -> ""
        Locale.ENGLISH.language -> ""
        else -> ""
    }
    return StringBuilder()
        .append("platform=${PassCore.platform()}&")
        .append("cuid=${PassCore.cuid()}&")
        .append("appid=${PassCore.appId()}&")
        .append("channel=${PassCore.channel()}&")
        .append("ENV_LANG=$lang&")
        .append("app_version=${PassCore.versionName()}&")
}
