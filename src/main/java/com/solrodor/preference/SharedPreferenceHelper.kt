package com.solrodor.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * 一个命名的 SharedPreferences 文件的读写
 */
class SharedPreferenceHelper(context: Context, name: String) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
