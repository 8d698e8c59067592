package com.evrario.lib_android_websdk.utils

/**
 * The bridge's Base64 helper is the web SDK's one.
 */
typealias Base64Utils = com.evrario.websdk.utils.Base64Utils
