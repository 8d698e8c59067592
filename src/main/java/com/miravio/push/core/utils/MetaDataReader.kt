package com.miravio.push.core.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads a meta-data value of the application from the manifest.
 */
object MetaDataReader {
    fun readMetaData(context: Context, key: String): String? =
        try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
