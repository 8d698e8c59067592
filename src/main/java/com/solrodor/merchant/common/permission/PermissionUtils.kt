/*
 * Asks for storage and location permission from a coroutine: an explanation through alert comes
 * first, then the system request, and a user is not asked again within 24 hours. The prompt times
 * live only in this object's memory, so the limit resets when the process restarts. mainPageCheck
 * runs the storage check, then the location check, and returns only the location result.
 */
package com.solrodor.merchant.common.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.solrodor.merchant.common.croutines.alert
import com.evrario.lib_permission.PermissionRequester
import com.evrario.lib_permission.PermissionResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object PermissionUtils {

    /**
     * Millis of the last prompt; 0 lets the first check through.
     */
    private var requestStorageTime = 0L
    private var requestLocationTime = 0L

    suspend fun mainPageCheck(activity: AppCompatActivity, needReReq: Boolean = false): PermissionResult {
        checkStorage(activity, needReReq)
        return checkLocation(activity, needReReq)
    }

    /**
     * Storage already granted returns Granted at once unless needReReq forces the flow.
     */
    suspend fun checkStorage(activity: AppCompatActivity, needReReq: Boolean = false) = if (!needReReq && hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        PermissionResult.PermissionGranted
    } else {
        //一天内已请求过则不再请求
        if (System.currentTimeMillis() - requestStorageTime < 1000 * 60 * 60 * 24) {
            PermissionResult.PermissionDenied
        } else {
            if (alert(activity, "请允许星河速运访问储存空间，以便为您储存信息以及获取相册等其他信息，方便您更好的使用产品功能。", "拒绝", "去授权")) {
                // The time is stored whether the user goes on or refuses, so either answer starts
                // the 24-hour wait.
                requestStorageTime = System.currentTimeMillis()
                request(activity, listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            } else {
                requestStorageTime = System.currentTimeMillis()
                PermissionResult.PermissionDenied
            }
        }
    }

    /**
     * For up to 24 hours after a refusal this returns PermissionDenied without asking, unless
     * needReReq is set or location has since been granted.
     */
    suspend fun checkLocation(activity: AppCompatActivity, needReReq: Boolean = false) = if (System.currentTimeMillis() - requestLocationTime < 1000 * 60 * 60 * 24 && !needReReq &&
            !hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) && !hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
        PermissionResult.PermissionDenied
    } else {
        // Reached after the wait, with needReReq, or when either location permission is already
        // held.
        if (!hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (alert(activity, "请允许星河速运访问位置服务，以便为您定位发货地址。", "拒绝", "去授权")) {
                requestLocationTime = System.currentTimeMillis()
                request(activity, listOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION))
            } else {
                requestLocationTime = System.currentTimeMillis()
                PermissionResult.PermissionDenied
            }
        } else {
            // Either location permission is already held, so the request is made without an
            // explanation, and only a denial restarts the wait.
            val result = request(activity, listOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION))
            if (result is PermissionResult.PermissionDenied) {
                requestLocationTime = System.currentTimeMillis()
            }
            result
        }
    }

    private fun hasPermission(activity: AppCompatActivity, permission: String) = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Suspends until PermissionRequester reports its result, then resumes once with that result.
     */
    suspend fun request(activity: AppCompatActivity, list: List<String>): PermissionResult = suspendCancellableCoroutine { cont ->
        PermissionRequester.requestPermissions(activity, list) {
            cont.resume(it)
        }
    }
}
