/*
 * Base for request models: each names its path, shares the base URL from UrlConfig, and sends a
 * header map of the cookie header plus ENV_LANG.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.PassCore
import com.evrario.pass.core.config.UrlConfig
import java.util.HashMap
import java.util.Locale

abstract class AbsBaseRequestModel {
    /**
     * 请求路由
     */
    abstract fun path():String
    /**
     * 请求路由
     */
    open fun requestUrl():String {
        return UrlConfig.baseUrl()
    }

    /**
     * 请求头
     */
    open fun header():Map<String,String> {
        val map = hashMapOf<String,String>()
        val cookieMap = createCookie()
        map.putAll(cookieMap)
        //language
        val language = PassCore.language()
        // Every branch yields an empty string, so ENV_LANG is sent empty whatever the language.
        val lang = when(language) {
            Locale.CHINESE.language -> ""
            Locale.ENGLISH.language -> ""
            else -> ""
        }
        map["ENV_LANG"] = lang
        return map
    }

}
