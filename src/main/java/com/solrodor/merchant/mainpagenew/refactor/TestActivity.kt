/*
 * Displays the activity_test layout and keeps a BaseHelper for the screen's lifetime. The tvNext
 * click listener and onActivityResult have empty bodies, so neither does anything.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.mainpagenew.refactor.base.BaseHelper
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {

	private val baseHelper = BaseHelper()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_test)
		tvNext.setOnClickListener {

		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
	}

}
