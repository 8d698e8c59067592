/*
 * Serializable holder of a url, a key and a mutable string list.
 */
package com.miravio.tools.lib.woodpecker.model

import java.io.Serializable

internal data class UrlModel(
        val url: String,
        val key: String,
        val selDatas: MutableList<String>
) : Serializable
