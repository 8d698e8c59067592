package com.miravio.smart.util

import java.lang.reflect.Type

/**
 * Object to JSON text and back, over GsonProvider's Gson.
 */
object JsonSerializer {

    @JvmStatic
    val instance: JsonSerializer
        get() = this

    fun toJson(value: Any?): String = GsonProvider.getGson().toJson(value)

    /**
     * The JSON text of the value; null when it can't be written.
     */
    @JvmStatic
    fun serialize(value: Any?): String? = try {
        GsonProvider.getGson().toJson(value)
    } catch (e: Exception) {
        null
    }

    /**
     * Parses the text as the given type; throws on text that is not such JSON.
     */
    @JvmStatic
    fun <T> fromJsonType(json: String, type: Type): T = GsonProvider.getGson().fromJson<T>(json, type)

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T = GsonProvider.getGson().fromJson(json, clazz)
}
