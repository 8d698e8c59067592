/*
 * Hosts a single PassFragment inside flContent and pads that container by the status-bar height.
 * The fragment is added under its class name as a tag, and onKeyDown looks it up by that same tag
 * so the back key is handled by the fragment.
 */
package com.miravio.pass.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import com.miravio.ktx.util.StatusBarHelper
import com.miravio.ktx.view.setPaddings
import com.miravio.pass.ui.PassFragment
import com.miravio.pass.ui.R
import kotlinx.android.synthetic.main.lib_pass_activity.*

/**
 * 应用容器，用于存放通用fragment
 */
class PassActivity : BaseActivity() {

    // The fragment's tag and its back-stack name are both the class name, and onKeyDown depends on
    // that tag to find the fragment again.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_pass_activity)

        // 顶部留出状态栏高度的间距
        flContent?.setPaddings(top = StatusBarHelper.getStatusBarHeight(this))

        supportFragmentManager
                .beginTransaction()
                /* 替换内容 */
                .replace(R.id.flContent,
                        PassFragment.newInstance(R.id.flContent),
                        PassFragment::class.java.name)
                /* 将当前修改添加到回退栈 */
                .addToBackStack(PassFragment::class.java.name)
                /* 确认修改*/
                .commit()
    }

    /**
     * 处理物理返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 当按下回退键且fragment存在时，由fragment决定是否消费该事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null result means the fragment was never added under this tag, so the back key
            // falls through to the default handling.
            val fragment = supportFragmentManager.findFragmentByTag(PassFragment::class.java.name)
            if (null != fragment) {
                // 是否允许处理返回事件
                var allowProcess = false
                if (fragment is PassFragment) {
                    allowProcess = fragment.handleBackPress()
                }
                // While the tagged fragment exists, the default back handling in super is never
                // run. True means the fragment consumed the key; false, also given for a
                // non-PassFragment, leaves the event unconsumed.
                return allowProcess
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
