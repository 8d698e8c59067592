package com.miravio.pass.ui.activity

import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the passport's activities: a loading dialog while a request runs.
 */
open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: ProgressDialog? = null

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this).apply { setCancelable(false) }
        }
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
