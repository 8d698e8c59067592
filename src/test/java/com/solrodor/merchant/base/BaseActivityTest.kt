package com.solrodor.merchant.base

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun loadingDialogShowsAndHides() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        activity.showLoading()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        activity.hideLoading()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRefreshKeepsTheLoadingDialogAway() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        activity.showLoading(true)

        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aFinishedActivityCountsAsDestroyed() {
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        assertFalse(controller.get().isActivityDestroyed())

        controller.get().finish()

        assertTrue(controller.get().isActivityDestroyed())
    }
}
