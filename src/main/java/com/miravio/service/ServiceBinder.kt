package com.miravio.service

import android.app.Service
import android.os.Binder

/**
 * Binder handed to clients of a ServiceCompat; it gives them the service it is attached to.
 */
class ServiceBinder : Binder() {
    var service: Service? = null
        private set

    fun attach(service: Service) {
        this.service = service
    }
}
