/*
 * Hosts a single fragment chosen from a string passed in the launch intent. start() stores that
 * string under the "data" key, and onCreate reads it back, asks BaseFragment.create for a fragment
 * and closes the activity when none is returned. Activity results are then passed straight to that
 * fragment.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.mainpagenew.refactor.base.BaseFragment

class OCPublishActivity : BaseActivity() {

    private var currentFragment: BaseFragment? = null

    companion object {
        /**
         * Launching through here keeps the extra key in step with the one onCreate reads.
         */
        fun start(context: Context, data: String) {
            val intent = Intent(context, OCPublishActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent.getStringExtra("data")
        currentFragment = BaseFragment.create(data)
        // Returning right after finish stops the transaction below from running with a null
        // fragment, where the !! would throw.
        if (currentFragment == null) {
            finish()
            return
        }

        supportFragmentManager.beginTransaction().run {
            // The fragment's simple class name is passed along with the content container id.
            add(android.R.id.content, currentFragment!!, currentFragment!!.javaClass.simpleName)
            show(currentFragment!!)
            commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results reach only the current fragment, and nothing happens when it is null.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

}
