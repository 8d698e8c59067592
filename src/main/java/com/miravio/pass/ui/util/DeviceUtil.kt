package com.miravio.pass.ui.util

import android.content.Context
import android.telephony.TelephonyManager

object DeviceUtil {

    /**
     * One-tap login asks the carrier for the number, so it needs a SIM that is ready.
     */
    fun isOneLoginSupported(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.simState == TelephonyManager.SIM_STATE_READY
    }
}
