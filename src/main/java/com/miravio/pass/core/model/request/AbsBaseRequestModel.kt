/*
 * Base for request models: subclasses supply path(), and requestUrl() and header() provide a
 * shared base URL and headers holding the stored cookie for that URL and an ENV_LANG value.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.core.net.CookieProvider
import com.miravio.pass.core.net.ServerUrls
import java.util.Locale

abstract class AbsBaseRequestModel {
    open fun requestUrl(): String {
        return ServerUrls.getBaseUrl()
    }
    open fun header(): Map<String, String> {
        val header = HashMap<String, String>()

        val cookie = CookieProvider.getCookie(this.requestUrl())
        if (cookie.isNullOrEmpty().not()) {
            header["COOKIE"] = cookie?:""
        }

        val language = PassAccountStore.getLanguage()
        // Only the Chinese language code maps to zh; English and every other value fall back to
        // en.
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
        header["ENV_LANG"] = envLang
        return header
    }
    abstract fun path(): String
}
