package com.evrario.antispam

/**
 * Keeps the last location the app saw, for the anti-fraud info.
 */
object AntiSpamReporter {
    internal var latitude: String = ""
        private set
    internal var longitude: String = ""
        private set

    fun report(latitude: String, longitude: String) {
        this.latitude = latitude
        this.longitude = longitude
    }
}
