package com.solrodor.merchant.common

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.evrario.lib_permission.PermissionResult
import com.solrodor.commonui.TestHostActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.common.permission.PermissionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    private val connectivity = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    @Test
    fun connectivityFollowsTheActiveNetwork() {
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        assertTrue(DeviceInfo.hasConnectivity())
        assertTrue(DeviceInfo.isWifiUsed())
        assertEquals(DeviceInfo.NETWORK_WIFI, DeviceInfo.getNetworkState())

        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        )
        assertFalse(DeviceInfo.isWifiUsed())
        assertEquals(DeviceInfo.NETWORK_MOBILE, DeviceInfo.getNetworkState())

        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(DeviceInfo.hasConnectivity())
        assertEquals(DeviceInfo.NETWORK_NONE, DeviceInfo.getNetworkState())
    }

    @After
    fun finishHosts() = TestHostActivity.finishAll()

    @Test
    fun locationGrantedAfterARefusalIsGrantedInsideTheCooldown() {
        val activity = TestHostActivity.start()
        val results = mutableListOf<PermissionResult>()
        CoroutineScope(Dispatchers.Unconfined).launch { results.add(PermissionUtils.checkLocation(activity)) }
        shadowOf(Looper.getMainLooper()).idle()

        // the rationale dialog: "拒绝" refuses and starts the 24-hour cooldown
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().findViewById<LinearLayout>(R.id.nx_dialog_buttons).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PermissionResult.PermissionDenied), results)

        // granted later in the system settings: held, so granted although the cooldown runs
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        CoroutineScope(Dispatchers.Unconfined).launch { results.add(PermissionUtils.checkLocation(activity)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PermissionResult.PermissionDenied, PermissionResult.PermissionGranted), results)
    }
}
