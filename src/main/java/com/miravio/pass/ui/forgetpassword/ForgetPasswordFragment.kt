/*
 * The page that sets a new password with a token: the signed-in user's token (from the settings'
 * change-password entry) or the one the server gives when it asks for a new password at login.
 * Success is reported to PassManager as a modified password; a refusal shows the server's message.
 */
package com.miravio.pass.ui.forgetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.miravio.pass.core.launcher.PassTaskLauncher
import com.miravio.pass.core.model.request.ResetPasswordRequestModel
import com.miravio.pass.core.model.response.NetStatusFailed
import com.miravio.pass.core.sftask.PassAccountTask
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.PassPageEvent
import com.miravio.pass.ui.PassToast
import com.miravio.pass.ui.R
import com.miravio.pass.ui.util.click
import com.miravio.pass.ui.view.PassTitleBar

class ForgetPasswordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_pass_fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = view.findViewById<PassTitleBar>(R.id.lib_pass_title_bar)!!
        titleBar.setTitleContent(getString(R.string.lib_pass_reset_password_title))
        titleBar.setLeftOnClickListener {
            PassManager.postPageEvent(PassPageEvent.Back)
        }
        val args = requireArguments()
        view.findViewById<TextView>(R.id.lib_pass_tv_account)!!.text = args.getString(ARG_ACCOUNT).orEmpty()
        view.findViewById<TextView>(R.id.lib_pass_tv_message)!!.text = args.getString(ARG_MESSAGE).orEmpty()
        view.findViewById<TextView>(R.id.lib_pass_btn_submit)!!.click { submit() }
    }

    private fun submit() {
        val root = view ?: return
        val password = root.findViewById<EditText>(R.id.lib_pass_et_new_password)!!.text.toString()
        if (password.isEmpty()) {
            PassToast.show(getString(R.string.lib_pass_input_password))
            return
        }
        val submitButton = root.findViewById<TextView>(R.id.lib_pass_btn_submit)!!
        submitButton.isEnabled = false
        val token = requireArguments().getString(ARG_TOKEN).orEmpty()
        PassTaskLauncher.launch(PassAccountTask::class.java, ResetPasswordRequestModel(password, token)) { task ->
            submitButton.isEnabled = true
            val responseModel = task.response.jsonData
            if (responseModel?.isResultSuccessful == true) {
                PassManager.postPasswordModified()
            } else {
                val message = responseModel?.errmsg ?: (task.response.status as? NetStatusFailed)?.errorMessage
                PassToast.show(message.orEmpty())
            }
        }
    }

    companion object {
        private const val ARG_TOKEN = "token"
        private const val ARG_ACCOUNT = "account"
        private const val ARG_MESSAGE = "msg"

        fun newInstance(token: String, account: String, msg: String): ForgetPasswordFragment {
            return ForgetPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TOKEN, token)
                    putString(ARG_ACCOUNT, account)
                    putString(ARG_MESSAGE, msg)
                }
            }
        }
    }
}
