package com.solrodor.merchant

import android.app.Activity
import com.miravio.tools.lib.woodpecker.WoodpeckerClient
import com.solrodor.merchant.initializer.MMKVInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationFromManifestStartsDelegateAndTracksActivities() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, SFMerchantApplication.instance)

        // the count lives in the companion, so earlier tests' activities may still be counted
        val before = SFMerchantApplication.getActivityCount()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), SFMerchantApplication.sCurrentActivity)
        assertEquals(before + 1, SFMerchantApplication.getActivityCount())
        controller.pause().stop()
        assertEquals(before, SFMerchantApplication.getActivityCount())
    }

    @Test
    fun theManifestsProvidersRunTheStartupInitializer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(androidx.startup.AppInitializer.getInstance(app).isEagerlyInitialized(MMKVInitializer::class.java))
        // the developer settings it set up
        WoodpeckerClient.getInstance()
    }
}
