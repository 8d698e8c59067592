package com.miravio.smart.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson the app parses and writes JSON with (nulls left out, HTML characters kept as they are).
 */
object GsonProvider {

    private val shared: Gson by lazy { create() }

    @JvmStatic
    fun create(): Gson = GsonBuilder().disableHtmlEscaping().create()

    @JvmStatic
    fun createGson(): Gson = create()

    /**
     * One shared instance.
     */
    @JvmStatic
    fun getGson(): Gson = shared
}
