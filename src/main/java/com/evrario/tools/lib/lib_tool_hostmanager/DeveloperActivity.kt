/*
 * Shows the current URL and PASS hosts from HostManager, then on submit saves the trimmed inputs
 * and exits the process, so they apply on the next launch.
 */
package com.evrario.tools.lib.lib_tool_hostmanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_develop.*

class DeveloperActivity : AppCompatActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, DeveloperActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)
        // The ?. on these three views skips them if the layout lacks them, while submitTv, urlEt
        // and passUrlEt are used directly.
        ivBack?.setOnClickListener { finish() }
        currentUrlTv?.text = "当前 URL -> ${HostManager.currentUrl()}"
        currentPassUrlTv?.text = "当前 PASS -> ${HostManager.currentPassUrl()}"
        submitTv.setOnClickListener {
            val url = urlEt.text.toString().trim()
            val passUrl = passUrlEt.text.toString().trim()
            HostManager.saveHosts(url, passUrl)
            Toast.makeText(this, "2s后退出应用程序，下次启动生效配置", Toast.LENGTH_SHORT).show()
            // Posting on the clicked view delays ExitRunnable 2000 ms so the toast shows before
            // the process ends.
            it.postDelayed(ExitRunnable, 2000)
        }
    }
}
