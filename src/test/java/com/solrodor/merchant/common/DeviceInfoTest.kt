package com.solrodor.merchant.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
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
}
