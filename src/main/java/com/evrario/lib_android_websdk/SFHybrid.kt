/*
 * Holds the Application that init() receives, for library-wide use; init() must run before any
 * read.
 */
package com.evrario.lib_android_websdk

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
object SFHybrid {
    internal lateinit var application: Application
    fun init(application: Application) {
        this.application = application
    }
}
