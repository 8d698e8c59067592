package com.solrodor.commonui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A bare screen of the tests' own, to host the in-house widgets where no app screen is built yet. */
class TestHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.solrodor.merchant.R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}
