/*
 * Shows an enterprise registration screen whose title bar has two actions, each confirmed through
 * a CommonDialog. The back icon asks whether to discard the edits and finishes the activity if the
 * user confirms. The service icon logs a stat event, reads the customer service number from
 * resources and offers to call it through makeCall. The click handlers are nested classes that
 * hold the activity, and the handlers that only dismiss are stateless objects.
 */
package com.solrodor.merchant.upgrade.c2sc

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.settings.stockup.TimeEditDialog
import kotlinx.android.synthetic.main.activity_enterprise_register.*

class EnterpriseRegisterActivity : BaseActivity() {

    // These form fields all start as empty strings.
    var companyName = ""
    var contactName = ""
    var contactPhone = ""
    var idCardNumber = ""
    var address = ""
    var email = ""
    var bankAccount = ""
    var remark = ""

    private var timeEditDialog: TimeEditDialog? = null
    private var confirmDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_register)
        initViews()
        setupTitleBar()
        bindListeners()
    }

    private fun initViews() {
    }

    private fun setupTitleBar() {
        // Setup title bar
        updateMerchantEnterpriseTitleBackIv.setOnClickListener {
            // A new listener is created on each tap and called straight away with the tapped view.
            ConfirmDiscardListener(this).onClick(it)
        }

        updateMerchantEnterpriseTitleNavIv.setOnClickListener {
            CallServiceListener(this).onClick(it)
        }
    }

    private fun bindListeners() {
    }

    // Closes the time editor this screen holds, if one is open.
    fun dismissTimeEditDialog() {
        timeEditDialog?.dismissAllowingStateLoss()
        timeEditDialog = null
    }

    // Closes the confirm dialog this screen holds, if one is open.
    fun dismissConfirmDialog() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    // The phone number is also the dialog's message text. The positive button dials it and the
    // negative button only closes the dialog.
    private fun showCallConfirm(phone: String) {
        val dialog = CommonDialog.create(
            this,
            phone,
            getString(R.string.call),
            R.color.color_333333_to_222222,
            getString(R.string.cancel),
            CallConfirmListener(this, phone),
            DialogDismissListener
        )
        dialog.show()
    }

    // Listener inner classes
    class ConfirmDiscardListener(private val activity: EnterpriseRegisterActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Confirming finishes the activity, so any edits are lost, while cancelling only
            // closes the dialog.
            val dialog = CommonDialog.create(
                activity,
                "确认放弃已编辑内容吗？",
                "确认",
                R.color.color_333333_to_222222,
                "取消",
                DialogInterface.OnClickListener { dialog, which ->
                    activity.finish()
                    dialog.dismiss()
                },
                CancelDialogListener
            )
            dialog.show()
        }

        private object CancelDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }
    }

    class CallServiceListener(private val activity: EnterpriseRegisterActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The event is logged on every tap, before the user decides whether to call.
            onStatEvent(activity, StatEvent.enterprise_call)
            val phone = activity.getString(R.string.customer_service_phone)
            activity.showCallConfirm(phone)
        }
    }

    class CallConfirmListener(
        private val activity: EnterpriseRegisterActivity,
        private val phone: String
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The dialog is closed before the call is placed.
            dialog.dismiss()
            makeCall(activity, phone)
        }
    }

    // It holds no state, so every call dialog shares this one instance.
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
