/*
 * Hosts the developer tools fragment in developerContainer and sends the back key to it first.
 */
package com.solrodor.merchant.settings

import android.os.Bundle
import android.view.KeyEvent
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.miravio.tools.lib.woodpecker.ToolsWoodpeckerFragment

class DeveloperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer2)
        ToolsWoodpeckerFragment.attach(this, R.id.developerContainer)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // If the fragment does not take the back press, the activity finishes itself and
            // returns false, so the key is reported as unhandled.
            return if (ToolsWoodpeckerFragment.handleBack()) {
                true
            } else {
                finish()
                false
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
