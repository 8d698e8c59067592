package com.evrario.antispam

/**
 * Builds the anti-fraud parameters added to requests.
 */
object CheatInfoHelper {
    private var batteryLevel: Int = -1

    fun setBatteryLevel(level: Int) {
        batteryLevel = level
    }

    /**
     * The device facts from AntiSpam.init, the battery level (when known), the last reported
     * location (when there is one) and [cuid].
     */
    fun getCheatInfo(cuid: String): HashMap<String, String> {
        val info = HashMap(AntiSpam.deviceInfo)
        info["cuid"] = cuid
        if (batteryLevel >= 0) {
            info["battery_level"] = batteryLevel.toString()
        }
        if (AntiSpamReporter.latitude.isNotEmpty() && AntiSpamReporter.longitude.isNotEmpty()) {
            info["lat"] = AntiSpamReporter.latitude
            info["lng"] = AntiSpamReporter.longitude
        }
        return info
    }
}
