/*
 * Shared Gson built once, on first access, by GsonProvider.create().
 */
package com.solrodor.merchant.model

import com.google.gson.Gson
import com.miravio.smart.util.GsonProvider

val gson: Gson by lazy {
    GsonProvider.create()
}
