/*
 * A bound service whose onBind gives each client a new, plain Binder.
 */
package com.solrodor.merchant

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class MerchantCoreService : Service() {
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }
}
