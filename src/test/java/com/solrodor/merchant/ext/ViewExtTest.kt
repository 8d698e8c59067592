package com.solrodor.merchant.ext

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewExtTest {

    @Test
    fun debouncedClickDropsASecondTapInsideItsInterval() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.onSingleClick(200) { clicks++ }

        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        Thread.sleep(250)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun setMarginsKeepsTheSidesLeftOut() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val child = TextView(RuntimeEnvironment.getApplication())
        parent.addView(child, FrameLayout.LayoutParams(10, 10).apply { setMargins(1, 2, 3, 4) })

        child.setMargins(top = 20)

        val params = child.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(1, 20, 3, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
    }

    @Test
    fun findActivityLooksThroughContextWrappers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, ContextWrapper(ContextWrapper(activity)).findActivity())
        assertEquals(null, RuntimeEnvironment.getApplication().findActivity())
    }
}
