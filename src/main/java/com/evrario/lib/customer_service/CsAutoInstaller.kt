/*
 * Subclasses h and overrides onCreate only to return the superclass result unchanged.
 */
package com.evrario.lib.customer_service

import com.v5kf.client.lib.h

class CsAutoInstaller : h() {
    override fun onCreate(): Boolean {
        return super.onCreate()
    }
}
