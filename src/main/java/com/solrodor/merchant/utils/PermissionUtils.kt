package com.solrodor.merchant.utils

import android.Manifest

/**
 * The permission sets the screens ask for.
 */
object PermissionUtils {

    /** Camera and storage, for taking and picking pictures. */
    @JvmField
    val PERMISSIONS: List<String> = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val LOCATION: List<String> = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    @JvmStatic
    fun permissions(): List<String> = PERMISSIONS

    @JvmStatic
    fun getRequiredPermissions(): List<String> = PERMISSIONS

    @JvmStatic
    fun locationPermissions(): List<String> = LOCATION

    @JvmStatic
    fun getLocationPermissions(): List<String> = LOCATION
}
