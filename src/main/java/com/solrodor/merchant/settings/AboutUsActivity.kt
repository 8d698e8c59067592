/*
 * An about screen that shows the app version, where the logo also acts as a hidden switch for
 * developer mode. The first logo tap posts message 1 with a two-second delay, and every tap
 * increments a counter. When the message arrives, the handler checks the count, flips
 * DeveloperMode, opens DeveloperActivity if the mode is now on, and resets both the counter and
 * the gate.
 */
package com.solrodor.merchant.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.showCenterToast
import com.miravio.tools.lib.woodpecker.config.DeveloperMode

class AboutUsActivity : BaseActivity2() {
    init {
        setTitleText("关于我们")
    }

    /**
     * Gate that lets only the first tap of a window schedule the message, while later taps only
     * add to the count.
     */
    private var clickEnabled = true
    private var clickCount = 0
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_aboutus)

        titleBar().findViewById<View>(R.id.divider).visibility = View.GONE
        findViewById<TextView>(R.id.tv_version_info).text = "版本 V ${DeviceInfo.appVersionName}"

        findViewById<ImageView>(R.id.iv_logo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (clickEnabled) {
                    clickEnabled = false
                    // For example, nine taps inside two seconds leave clickCount at 9 when the
                    // message fires, which meets the threshold.
                    handler.sendEmptyMessageDelayed(1, 2000)
                }
                clickCount++
            }
        })
    }


    private val handler: AboutUsHandler = AboutUsHandler()

    // Eight or more taps on the logo within the delay toggle developer mode
    inner class AboutUsHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1) {
                if (clickCount >= 8)  {
                    // The text is chosen before the toggle, so it names the state about to be
                    // entered.
                    showCenterToast(if (DeveloperMode.isOpen()) "即将关闭开发者模式！" else "即将打开开发者模式！可前往设置查看开发者模式！")
                    DeveloperMode.setOpen(!DeveloperMode.isOpen())
                    if (DeveloperMode.isOpen())  {
                        val context: Context = this@AboutUsActivity
                        val intent = Intent(context, DeveloperActivity::class.java)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }
                // Reset on every message, so taps never carry over from one window into the next.
                clickCount = 0
                clickEnabled = true
            }
        }
    }
}
