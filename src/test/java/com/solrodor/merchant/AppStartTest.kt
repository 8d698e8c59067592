package com.solrodor.merchant

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), SFMerchantApplication.sCurrentActivity)
        assertEquals(1, SFMerchantApplication.c())
        controller.pause().stop()
        assertEquals(0, SFMerchantApplication.c())
    }
}
