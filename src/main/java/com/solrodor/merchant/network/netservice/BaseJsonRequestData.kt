/*
 * Sends request data as a JSON body, with device and account fields taken once when the object is
 * built. `urlParams` walks the class chain by reflection and keeps only `@UrlParam` fields. `json`
 * serializes the whole object with Gson, merges in `formParams`, then strips URL fields, fields
 * whose name contains "jacocoData", and empty strings on fields that need verifying. `headers`
 * starts from the shared `headerMap` and lets `super.headers` override keys they share.
 */
package com.solrodor.merchant.network.netservice

import com.baidu.android.common.util.CommonParam
import com.google.gson.Gson
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.network.NetworkAPIs
import com.evrario.network.anno.AllowNull
import com.evrario.network.anno.UrlParam
import com.evrario.network.anno.isFieldNeedVerify
import com.evrario.network.params.SealedRequestParams
import com.evrario.upgrade.UpgradeHelper
import com.miravio.pass.ui.PassAccount
import java.lang.reflect.Field
import org.json.JSONObject

abstract class BaseJsonRequestData : SealedRequestParams.AbsJsonRequestParams() {
    val os: String = "android"
    val osv: String = DeviceInfo.sysVersion
    val version: String = DeviceInfo.appVersionName
    val model: String = DeviceInfo.deviceModel
    val deviceName: String = DeviceInfo.deviceName ?: ""
    val cuid: String? = CommonParam.getCUID(SFMerchantApplication.instance)
    /**
     * USS and STOKEN both hold the same token, read when the object is constructed, so a later
     * login change is not reflected in this instance.
     */
    val USS = PassAccount.instance.token
    val STOKEN = PassAccount.instance.token
    val channel: String = UpgradeHelper.instance.channel

    override val urlParams: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            // Uses the runtime subclass, so its fields and the base fields above are scanned; the
            // base device fields are sent in the URL only if they carry `@UrlParam`.
            val allParams = getAllParams(javaClass)
            allParams?.forEach {
                it.isAccessible = true
                // A field that needs verifying must also pass `doNullVerify`, so a null value is
                // dropped unless the field has `@AllowNull`.
                if (it.isAnnotationPresent(UrlParam::class.java) && (!it.isFieldNeedVerify() || doNullVerify(it))) {
                    val name = it.name
                    val type = it.type
                    val value = it.get(this)
                    // Short, Long, Float, Double and Byte are compared to their companion objects, so such values fall through to Gson
                    if (value is Int || value == Short || value == Long || value == Float || value == Double || value == Byte) {
                        map[name] = value.toString()
                    } else if (value is Boolean) {
                        map[name] = value.toString()
                    } else if (value is String) {
                        map[name] = value
                    } else if (value is Char) {
                        map[name] = value.toString()
                    } else {
                        // Lists, objects and values let through by `@AllowNull` are written as
                        // JSON using the field's declared type; a null becomes the text "null".
                        map[name] = Gson().toJson(value, type) ?: ""
                    }
                }
            }
            return map
        }

    override val headers: Map<String, String>
        get() = HashMap<String, String>().apply {
            putAll(headerMap)
            // Applied second, so `super.headers` wins on a duplicate key.
            putAll(super.headers)
        }

    override val json: String
        get() = formatToJson()

    override val host: String
        get() = NetworkAPIs.BASE_HTTP_URL

    private fun formatToJson(isUrlParams: Boolean = true): String {
        val json = Gson().toJson(this)
        val jsonObject = JSONObject(json)
        // Form entries overwrite any serialized field with the same key.
        for ((key, value) in formParams) {
            jsonObject.put(key, value)
        }
        val allParams = getAllParams(this::class.java)
        allParams?.forEach {
            it.isAccessible = true
            // Removal goes by the Java field name, which matches Gson's key only when the field
            // has no custom serialized name.
            if (isUrlParams && it.isAnnotationPresent(UrlParam::class.java)) {
                jsonObject.remove(it.name)
            } else if (it.name.contains("jacocoData")) {
                jsonObject.remove(it.name)
            } else if (it.isFieldNeedVerify() && !doEmptyVerify(it)) {
                jsonObject.remove(it.name)
            }
        }
        return jsonObject.toString()
    }

    /**
     * Recursion stops at `AbsJsonRequestParams` and returns null there, so the list holds
     * superclass fields first. For Sub extends BaseJsonRequestData, the order is
     * BaseJsonRequestData's fields, then Sub's.
     */
    private fun getAllParams(clazz: Class<*>): List<Field>? {
        return if (clazz == SealedRequestParams.AbsJsonRequestParams::class.java)
            null
        else {
            ArrayList<Field>().apply {
                val supperClass = clazz.superclass
                val superFields = getAllParams(supperClass)
                superFields?.let {
                    this.addAll(it)
                }
                this.addAll(clazz.declaredFields)
            }
        }
    }

    private fun doNullVerify(field: Field): Boolean {
        // True when the field allows null or currently holds a value.
        return field.isAnnotationPresent(AllowNull::class.java) || field.get(this) != null
    }

    private fun doEmptyVerify(field: Field): Boolean {
        // Only strings are checked: "" fails, while null or any non-string passes.
        return field.get(this).let {
            if (it is String) it.isNotEmpty()
            else true
        }
    }
}
