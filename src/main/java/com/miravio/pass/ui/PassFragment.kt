/*
 * The password login page: account and password fields and a login button. A right answer of the
 * passport server stores the token and reports LoginSuccess to PassManager; a wrong one shows the
 * server's message and the page stays.
 */
package com.miravio.pass.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.core.launcher.PassTaskLauncher
import com.miravio.pass.core.model.request.LoginPassNoCaptchaModel
import com.miravio.pass.core.model.response.NetStatusFailed
import com.miravio.pass.core.sftask.LoginPasswordNoCaptchaTask
import com.miravio.pass.ui.util.click
import com.miravio.pass.ui.view.PassTitleBar

class PassFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_pass_fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = view.findViewById<PassTitleBar>(R.id.lib_pass_title_bar)!!
        titleBar.setTitleContent(getString(R.string.lib_pass_login_title))
        titleBar.setLeftOnClickListener { handleBackPress() }
        view.findViewById<TextView>(R.id.lib_pass_btn_login)!!.click { login() }
    }

    private fun login() {
        val root = view ?: return
        val uname = root.findViewById<EditText>(R.id.lib_pass_et_account)!!.text.toString().trim()
        val upass = root.findViewById<EditText>(R.id.lib_pass_et_password)!!.text.toString()
        if (uname.isEmpty()) {
            PassToast.show(getString(R.string.lib_pass_input_account))
            return
        }
        if (upass.isEmpty()) {
            PassToast.show(getString(R.string.lib_pass_input_password))
            return
        }
        val loginButton = root.findViewById<TextView>(R.id.lib_pass_btn_login)!!
        loginButton.isEnabled = false
        PassTaskLauncher.launch(LoginPasswordNoCaptchaTask::class.java, LoginPassNoCaptchaModel(uname, upass)) { task ->
            loginButton.isEnabled = true
            val responseModel = task.response.jsonData
            if (responseModel?.isResultSuccessful == true) {
                PassAccountStore.setStoken(responseModel.data?.getStoken().orEmpty())
                PassAccountStore.setStokenKey(responseModel.data?.getStokenKey().orEmpty())
                PassManager.postPageEvent(PassPageEvent.LoginSuccess)
            } else {
                val message = responseModel?.errmsg ?: (task.response.status as? NetStatusFailed)?.errorMessage
                PassToast.show(message.orEmpty())
                PassManager.postPageEvent(PassPageEvent.LoginFailure)
            }
        }
    }

    /**
     * Leaving the page: PassManager hears Back, the hosting activity closes.
     */
    fun handleBackPress(): Boolean {
        PassManager.postPageEvent(PassPageEvent.Back)
        activity?.finish()
        return true
    }

    companion object {
        private const val ARG_CONTAINER_ID = "containerId"

        /**
         * containerId is the view the page lives in.
         */
        fun newInstance(containerId: Int): PassFragment {
            return PassFragment().apply {
                arguments = Bundle().apply { putInt(ARG_CONTAINER_ID, containerId) }
            }
        }
    }
}
