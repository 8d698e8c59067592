/*
 * Lets the user enter an invitation code and submit it with BindBdCodeTask. On success it returns
 * the trimmed code to the caller. The confirm button reads and trims the field, then starts a
 * coroutine request. Only a response with errno 0 sets result 200 with the "invitation_code" extra
 * and finishes; any other outcome leaves the screen open.
 */
package com.solrodor.merchant.settings

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.solrodor.util.InputMethodHelper
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.complaint.view.CommonConfirmButtonView
import com.solrodor.merchant.network.netservice.BindBdCodeTask
import com.solrodor.merchant.network.netservice.BindBdCodeTaskParams
import com.miravio.push.core.modle.BaseModel
import com.solrodor.merchant.ext.afterTextChanged
import kotlinx.coroutines.launch

class InvitationCodeActivity: BaseActivity2() {
    init {
        setTitleText("邀请码")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invitation_code)
        findViewById<QuickDelEditView>(R.id.inviteCodeEt).setClearDrawable(R.drawable.icon_quick_del)
        initAction()
    }

    fun initAction() {
        findViewById<CommonConfirmButtonView>(R.id.inviteCodeConfirm).clickListenerAction = {
            val code = findViewById<QuickDelEditView>(R.id.inviteCodeEt).text.toString().trim()
            upDateInvitationCode(code)
        }

        // Any text enables the button, whitespace included, so "  " is submitted as an empty code
        // after trimming.
        this@InvitationCodeActivity.findViewById<QuickDelEditView>(R.id.inviteCodeEt).afterTextChanged { s ->
            findViewById<CommonConfirmButtonView>(R.id.inviteCodeConfirm).setButtonEnabled(s.toString().isNotEmpty())
        }
        InputMethodHelper.showKeyboard(this@InvitationCodeActivity, findViewById<QuickDelEditView>(R.id.inviteCodeEt))
    }

    private fun upDateInvitationCode(code: String) {
        lifecycleScope.launch {
            val bindBdTaskParams = BindBdCodeTaskParams(code)
            val result: BaseModel? = network(this@InvitationCodeActivity, bindBdTaskParams, BindBdCodeTask::class.java)
            // A null result fails this check just like a nonzero errno.
            if (result?.errno == 0) {
                val intent = Intent()
                // The field is read again here rather than using the code parameter, so an edit
                // made during the request would be returned.
                intent.putExtra("invitation_code", findViewById<QuickDelEditView>(R.id.inviteCodeEt)?.text?.toString()?.trim())
                setResult(200, intent)
                finish()
            }
        }
    }
}
