/*
 * Hosts an arbitrary fragment chosen at launch time. start packs the fragment's class name and an
 * optional argument bundle into the intent, and onCreate rebuilds the fragment by reflection and
 * hands it to the fragment manager with the window's content container id. If the fragment cannot
 * be created, the activity finishes without showing anything. Activity results are forwarded to
 * the hosted fragment.
 */
package com.solrodor.merchant.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * 使用ContainerActivity容纳Fragment
 */
class ContainerActivity : BaseActivity() {

    /**
     * Set only by initFragment, and stays null when the class name is missing or cannot be
     * instantiated, which makes onCreate finish.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragment()
        // initFragment already calls finish on failure, but this return is still needed so the
        // null fragment is never used below.
        if (currentFragment == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, currentFragment!!).commit()
    }

    private fun initFragment() {
        try {
            val fragmentClassName = intent.getStringExtra("fragment_class_name")
            val fragment =
                Class.forName(fragmentClassName).newInstance() as Fragment
            this.currentFragment = fragment
            // Arguments are set before the fragment is handed over. A missing "fragment_data"
            // extra leaves them null.
            this.currentFragment?.setArguments(intent.getBundleExtra("fragment_data"))
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super dispatches results to fragments first; the hosted fragment also sees them here.
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun start(context: Context, clazz: Class<out Fragment>, bundle: Bundle?) {
            val intent = Intent(context, ContainerActivity::class.java)
            bundle?.let {
                intent.putExtra("fragment_data", bundle)
            }
            // initFragment resolves this name back to a class with Class.forName (binary name, so
            // nested classes resolve too).
            intent.putExtra("fragment_class_name", clazz.name)
            if (context !is Activity) {
                // Starting from a context that is not an Activity, such as the application
                // context, needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
