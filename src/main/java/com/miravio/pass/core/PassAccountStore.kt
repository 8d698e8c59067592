/*
 * The passport's own store: the device values every request sends (language, platform, cuid,
 * app id, channel, app version) and the login token (stoken and the key the server gave it under).
 * The token lives in SharedPreferences, so it is kept across restarts; init loads it.
 */
package com.miravio.pass.core

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import java.util.UUID

object PassAccountStore {

    private const val PREFS_NAME = "lib_pass_account"
    private const val KEY_STOKEN = "stoken"
    private const val KEY_STOKEN_KEY = "stoken_key"
    private const val KEY_CUID = "cuid"

    private var prefs: SharedPreferences? = null
    private var appId = ""
    private var channel = ""
    private var versionName = ""
    private var stoken = ""
    private var stokenKey = ""

    fun init(context: Context, appId: String, channel: String) {
        val appContext = context.applicationContext ?: context
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        this.appId = appId
        this.channel = channel
        this.versionName = try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        stoken = prefs?.getString(KEY_STOKEN, "") ?: ""
        stokenKey = prefs?.getString(KEY_STOKEN_KEY, "") ?: ""
    }

    fun getLanguage(): String = Locale.getDefault().language

    fun getPlatform(): String = "android"

    /**
     * An id of this install, made once and kept.
     */
    fun getCuid(): String {
        var cuid = prefs?.getString(KEY_CUID, null)
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "")
            prefs?.edit()?.putString(KEY_CUID, cuid)?.apply()
        }
        return cuid
    }

    fun getAppId(): String = appId

    fun getChannel(): String = channel

    fun getVersionName(): String = versionName

    fun getStoken(): String = stoken

    fun setStoken(stoken: String) {
        this.stoken = stoken
        prefs?.edit()?.putString(KEY_STOKEN, stoken)?.apply()
    }

    fun getStokenKey(): String = stokenKey

    fun setStokenKey(stokenKey: String) {
        this.stokenKey = stokenKey
        prefs?.edit()?.putString(KEY_STOKEN_KEY, stokenKey)?.apply()
    }
}
