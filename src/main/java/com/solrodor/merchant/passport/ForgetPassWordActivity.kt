/*
 * Hosts the passport library's forgot-password flow. start opens this activity, and onCreate
 * immediately hands control to PassManager.jumpToPage. The activity closes on any result the flow
 * reports.
 */
package com.solrodor.merchant.passport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.merchant.R
import com.miravio.pass.ui.PassLoginEvent
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.SealedPassResult

class ForgetPassWordActivity : AppCompatActivity() {

    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, ForgetPassWordActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pass_word)
        // The result code is ignored. Only a ModifyPasswordResult shows the success toast, and
        // finish runs for every event.
        PassManager.jumpToPage(this, PassLoginEvent.ForgetPassword) { code, event ->
            if (event is SealedPassResult.ModifyPasswordResult) {
                Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show()
            }
            finish()
        }
    }


}
