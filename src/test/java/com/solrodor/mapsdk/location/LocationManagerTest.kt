package com.solrodor.mapsdk.location

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationManagerTest {

    private class Recorder : LocationListener {
        val locations = mutableListOf<SFLocation>()
        override fun onLocationChanged(location: SFLocation) {
            locations.add(location)
        }

        override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
            throw AssertionError("$type $msg")
        }
    }

    @Before
    fun setUp() {
        LocationManager.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.location")
    }

    @Test
    fun listenerReceivesThePositionTheSettingGives() {
        System.setProperty("stub.location", "31.2304,121.4737,上海市,上海市,黄浦区,南京东路")
        val listener = Recorder()

        LocationManager.requestLocation(listener)
        shadowOf(Looper.getMainLooper()).idle()

        val location = listener.locations.single()
        assertEquals(31.2304, location.latitude, 1e-9)
        assertEquals(121.4737, location.longitude, 1e-9)
        assertEquals("上海市", location.city)
        assertEquals("上海市黄浦区南京东路", location.addrStr)
        assertSame(location, LocationManager.getLastLocation())
        assertTrue(LocationManager.isLocationAvailable())
    }

    @Test
    fun addedListenerHearsEveryFixWhileARequestHearsOnlyItsOwn() {
        val added = Recorder()
        val once = Recorder()
        LocationManager.addListener(added)
        LocationManager.requestLocation(once)
        shadowOf(Looper.getMainLooper()).idle()

        System.setProperty("stub.location", "22.5431,114.0579,广东省,深圳市,福田区,深南大道")
        LocationManager.requestLocation(Recorder())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, once.locations.size)
        assertEquals(listOf("北京市", "深圳市"), added.locations.map { it.city })
    }
}
