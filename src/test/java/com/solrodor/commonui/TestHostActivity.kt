package com.solrodor.commonui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** A bare screen of the tests' own, to host the in-house widgets where no app screen is built yet. */
class TestHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.solrodor.merchant.R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    companion object {
        private val started = mutableListOf<ActivityController<TestHostActivity>>()

        /** Starts a host screen; [finishAll] closes every one started, so the app's activity count stays true. */
        fun start(): TestHostActivity =
            Robolectric.buildActivity(TestHostActivity::class.java).setup().also { started.add(it) }.get()

        fun finishAll() {
            started.forEach { it.pause().stop().destroy() }
            started.clear()
        }
    }
}
