package com.solrodor.merchant.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContainerActivityTest {

    class HostedFragment : Fragment()

    @Test
    fun hostsANestedFragmentClassWithItsArguments() {
        val app = RuntimeEnvironment.getApplication()
        ContainerActivity.start(app, HostedFragment::class.java, Bundle().apply { putString("k", "v") })
        val intent = shadowOf(app).nextStartedActivity

        val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()

        assertFalse(activity.isFinishing)
        val fragment = activity.supportFragmentManager.fragments.single() as HostedFragment
        assertEquals("v", fragment.requireArguments().getString("k"))
    }
}
