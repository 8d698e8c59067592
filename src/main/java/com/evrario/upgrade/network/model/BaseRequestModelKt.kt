/*
 * Turns a request model into a key=value string joined by &. toRequestParamString reflects over
 * the model's fields and keeps those whose UpgradeParam type matches. It passes each field, or
 * each entry of a map field, to buildParamBuilder, which appends the pair with a trailing & and
 * optional URL encoding. isEmpty decides which values are skipped.
 */
@file:JvmName("BaseRequestModelKt")

package com.evrario.upgrade.network.model

import android.util.Log
import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.annotation.UpgradeParam
import java.net.URLEncoder

/**
 * model转QueryParam，生成字符串
 */
fun BaseRequestModel.toRequestParamString(paramType: EnumParamType, needEncode: Boolean = false): String {

    val paramsBuilder = StringBuilder()

    // Reads only fields declared on the model's own runtime class; fields inherited from
    // superclasses are not visited.
    this::class.java.declaredFields.forEach {
        it.isAccessible = true
        val atm = it.getAnnotation(UpgradeParam::class.java)
        if (atm != null && atm.paramType == paramType) {
            it.get(this)?.let { content ->
                if (!content.isEmpty()) {
                    // A Map field adds each of its entries as its own pair, named by the entry key
                    // rather than the field name.
                    if (content is Map<*, *>) {
                        content.forEach { entity ->
                            if (!entity.key.isEmpty() && !entity.value.isEmpty()) {
                                paramsBuilder.buildParamBuilder(entity.key.toString(), entity.value.toString(), needEncode)
                            }
                        }
                    } else {
                        paramsBuilder.buildParamBuilder(it.name, content.toString(), needEncode)
                    }
                    Log.e("param" , it.name + ":" + it.get(this))
                }
            }
        }
    }

    //移除最后的&
    if (paramsBuilder.isNotEmpty()) {
        // Drops the trailing &, so "a=1&b=2&" becomes "a=1&b=2"; an empty builder stays empty.
        paramsBuilder.deleteCharAt(paramsBuilder.length - 1)
    }

    return paramsBuilder.toString()
}

fun StringBuilder.buildParamBuilder(key: String, value: String, needEncode: Boolean) {
    if (key.isNotEmpty() && value.isNotEmpty())
        this.append(key.ifNeedToURLEncode(needEncode))
                .append("=")
                .append(value.ifNeedToURLEncode(needEncode))
                .append("&")
}

fun String.ifNeedToURLEncode(needEncode: Boolean): String {
    return if (needEncode) {
        // The single-argument URLEncoder.encode encodes with the platform default charset.
        URLEncoder.encode(this)
    } else this
}

fun Any?.isEmpty(): Boolean {
    // Null, the empty string and the literal text "null" count as empty; other values, such as 0
    // or an empty list, do not.
    return this == null || this == "" || this == "null"
}
