/*
 * Hosts the debug tool screens as fragments swapped in one container. HomeFragment is shown first.
 * When a tool type is chosen there, the matching fragment replaces the current one and is pushed
 * onto the back stack. The on-screen back button pops that stack and finishes the activity only
 * when just the home entry remains.
 */
package com.miravio.tools.lib.woodpecker.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.widget.ImageView
import com.miravio.tools.lib.woodpecker.R
import com.miravio.tools.lib.woodpecker.fragment.BaseFragment
import com.miravio.tools.lib.woodpecker.fragment.CustomParamFragment
import com.miravio.tools.lib.woodpecker.fragment.H5DoorFragment
import com.miravio.tools.lib.woodpecker.fragment.HomeFragment
import com.miravio.tools.lib.woodpecker.fragment.HostFragment
import com.miravio.tools.lib.woodpecker.fragment.InfoFragment
import com.miravio.tools.lib.woodpecker.model.ToolType

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_tool_main)
        bindBackButton()
        initFragment()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    private fun bindBackButton() {
        findViewById<ImageView>(R.id.ivMainBack).setOnClickListener {
            // Home is also on the back stack, because every showFragment call adds an entry. A
            // count of one means only home is left, and popping it would leave the container
            // empty.
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    private fun initFragment() {
        val fragment = HomeFragment.newInstance()
        fragment.setOnTypeSelected {
            showFragmentForType(it)
        }
        showFragment(fragment, HomeFragment.javaClass.name)
    }

    private fun showFragmentForType(typeItem: ToolType) {
        // An id that matches none of these branches leaves the current screen unchanged.
        when (typeItem.id) {
            ToolCategory.INFO.id -> showFragment(InfoFragment.newInstance(), InfoFragment.javaClass.name)
            ToolCategory.HOST.id -> showFragment(HostFragment.newInstance(), HostFragment.javaClass.name)
            ToolCategory.H5_DOOR.id -> showFragment(H5DoorFragment.newInstance(), H5DoorFragment.javaClass.name)
            ToolCategory.CUSTOM_PARAM.id -> showFragment(CustomParamFragment.newInstance(), CustomParamFragment.javaClass.name)
        }
    }

    private fun showFragment(fragment: BaseFragment, name: String) {
        // Each replace is recorded on the back stack, so both the system back key and the back
        // button can undo it one step at a time.
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment, name)
                .addToBackStack(null)
                .commit()

    }
}
