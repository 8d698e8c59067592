package com.solrodor.merchant.model

/**
 * A position the server actually sent: present and not the 0,0 it uses for "none".
 */
fun LatLng?.isAvailable(): Boolean = this != null && lat != 0.0 && lng != 0.0
