/*
 * Turns request-parameter objects into the string maps the network layer sends, by reading their
 * fields through reflection. AbsRequestParams rebuilds formParams and urlParams on every access:
 * it collects fields from the classes between AbsRequestParams and the concrete class, drops nulls
 * and empty strings where verification applies, and converts each value to a string. urlParams
 * keeps only fields marked with UrlParam, while formParams keeps every field, so marked fields
 * appear in both maps. AbsJsonRequestParams leaves both maps empty and carries its body in json.
 */
package com.evrario.network.params

import androidx.annotation.Keep

import com.google.gson.Gson
import com.evrario.network.anno.AllowNull
import com.evrario.network.anno.UrlParam
import com.evrario.network.anno.isFieldNeedVerify

import java.lang.reflect.Field


/**
 * Descriptions: 请求参数密封类
 */
@Keep
sealed class SealedRequestParams : IRequestParams {

    /**
     * 抽象Http get/post私有参数类
     */
    @Keep
    abstract class AbsRequestParams : SealedRequestParams() {

        @get:Keep
        override val formParams: Map<String, String>
            get() = formatToMap()

        @get:Keep
        override val urlParams: Map<String, String>
            get() = formatToMap(isUrlParams = true)

        @get:Keep
        override val headers: Map<String, String>
            get() = super.headers

        /**
         * 将参数转换成Map
         *
         * @param isUrlParams 是否是UrlParams
         * @return Map
         */
        private fun formatToMap(isUrlParams: Boolean = false): Map<String, String> {
            // A new map is built on each property read, so later changes to fields show up on the
            // next read.
            val map = HashMap<String, String>()
            val fields = getAllParams(javaClass) ?: arrayListOf()
            for (field in fields) {
                // Kotlin properties are backed by private fields, so access must be opened before
                // field.get can read them.
                field.isAccessible = true
                if (isUrlParams && !field.isAnnotationPresent(UrlParam::class.java)) {
                    continue
                }
                // For fields that need verifying, a null value is dropped unless the field has
                // AllowNull; for other fields a null value is kept and reaches the Gson branch.
                if (field.isFieldNeedVerify()) {
                    if (!doNullVerify(field)) continue
                }
                val key = field.name
                val type = field.type
                val value = field.get(this)
                // Ints and the other numeric primitives are stored with toString, so 5 becomes "5"
                // and not JSON.
                when {
                    value is Int ||
                            value is Short ||
                            value is Long ||
                            value is Float ||
                            value is Double ||
                            value is Byte -> value?.let { map[key] = it.toString() }
                    value is Boolean -> map[key] = value.toString()
                    // An empty string is dropped only for a field that needs verifying; otherwise
                    // "" is stored as is.
                    value is String -> {
                        if (field.isFieldNeedVerify()) {
                            if (!doEmptyVerify(field)) continue
                        }
                        map[key] = value
                    }
                    // Any other type, such as a list or nested object, is serialized by Gson
                    // against the field's declared type, so a List<Int> holding 1 and 2 becomes
                    // "[1,2]".
                    value is Char -> map[key] = value.toString()
                    else -> map[key] = Gson().toJson(value, type)
                }
            }
            return map
        }

        /**
         * 获取所有字段
         */
        private fun getAllParams(cls: Class<*>): List<Field>? {
            // Recursion stops here, so fields of AbsRequestParams and its supertypes are never
            // included.
            if (cls == AbsRequestParams::class.java) return null
            val list = ArrayList<Field>()
            // Not null, because the walk ends at AbsRequestParams before it can reach Object.
            val superClass: Class<*> = cls.superclass
            getAllParams(superClass)?.let { list.addAll(it) }
            // Superclass fields come first, so if a subclass field has the same name, its value is
            // put last and wins in the map.
            list.addAll(cls.declaredFields)
            return list
        }

        /**
         * 检验字段是否需要为null
         */
        private fun doNullVerify(field: Field): Boolean = field.isAnnotationPresent(AllowNull::class.java) ||
                field.get(this) != null

        /**
         * 检验字段是否需要为empty
         */
        private fun doEmptyVerify(field: Field): Boolean {
            // Returns true for anything that is not a String, so only empty strings fail.
            val value = field.get(this)
            if (value is String) {
                value.toString().let {
                    return it.isNotEmpty()
                }
            }
            return true
        }
    }

    /**
     * 抽象Json参数类
     */
    @Keep
    abstract class AbsJsonRequestParams : SealedRequestParams() {

        @get:Keep
        override val formParams: Map<String, String>
            get() = emptyMap()

        @get:Keep
        override val urlParams: Map<String, String>
            get() = emptyMap()

        @get:Keep
        override val headers: Map<String, String>
            get() = super.headers

        /**
         * Subclasses supply the whole request body here as a ready-made JSON string.
         */
        abstract val json: String
    }
}
