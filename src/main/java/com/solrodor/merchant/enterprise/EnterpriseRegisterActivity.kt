/*
 * Runs a two-step enterprise registration. Both step fragments sit in one container and are
 * switched by show/hide instead of replace, so each keeps its views and input while hidden. The
 * public var fields hold the form values as plain strings that other classes can read and write
 * across steps. Other classes call showStep1 and showStep2 to switch steps and update the step
 * indicator; showStep2 also asks step 2 to refresh. The title bar's back icon asks before
 * discarding input, and its right icon offers to call customer service.
 */
package com.solrodor.merchant.enterprise

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.onStatEvent
import kotlinx.android.synthetic.main.activity_enterprise_reg.*

class EnterpriseRegisterActivity : BaseActivity() {
    // Both fragments are assigned only in setupStepFragments, so showStep1 and showStep2 must not
    // run before onCreate has reached that call.
    private lateinit var step1Fragment: EnterpriseRegStep1Fragment
    private lateinit var step2Fragment: EnterpriseRegStep2Fragment
    // Every form value starts as an empty string, never null, so readers can test for blank
    // instead of null.
    var companyName = ""
    var contactName = ""
    var address = ""
    var phone = ""
    var email = ""
    var bankAccount = ""
    var licenseNumber = ""
    var remark = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_reg)
        initTitleBar()
        bindClickListeners()
        // This must run after setContentView, because the fragments are added to
        // fl_enterprise_container from that layout.
        setupStepFragments()
        onStatEvent(this, StatEvent.ENTERPRISE_REG_ENTER)

    }
    private fun initTitleBar() {
        tv_base_title_center_text.text = ""
        iv_base_title_right_img.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.icon_enterprise_service )
        }

    }

    private fun bindClickListeners() {
        iv_base_title_left_img.setOnClickListener {
            // The screen closes only if the user confirms. Cancel just dismisses the dialog and
            // keeps the edited content.
            CommonDialog.create(
                this,
                "确认放弃已编辑内容吗？",
                "确认",
                R.color.color_333333_to_222222,
                "取消",
                DialogInterface.OnClickListener { dialog, which ->
                    finish()
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }
            ).show()
        }
        iv_base_title_right_img.setOnClickListener {
            onStatEvent(this, StatEvent.enterprise_call)
            val tel = getString(R.string.customer_service_phone)
            showCallConfirm(tel)
        }
    }

    // Asks for confirmation before dialing the given number
    private fun showCallConfirm(number: String) {
        CommonDialog.create(
            this,
            "拨打电话",
            number,
            "确定",
            R.color.color_main_theme,
            "取消",
            DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                // The dialog is dismissed before makeCall, so it does not stay open behind the
                // dialer.
                makeCall(this, number)
            },
            DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
        ).show()
    }

    private fun setupStepFragments() {
        // Attach the step fragments (or reuse restored ones) and show step 1
        val transaction = supportFragmentManager.beginTransaction()

        // After the activity is recreated, the fragment manager brings back the tagged fragments.
        // Reusing them here stops a second copy from being stacked in the container. The casts
        // assume each tag still holds its own step type.
        if (supportFragmentManager.findFragmentByTag("step1") == null) {
            step1Fragment = EnterpriseRegStep1Fragment()
            transaction.add(R.id.fl_enterprise_container, step1Fragment, "step1")
        } else {
            step1Fragment = supportFragmentManager.findFragmentByTag("step1") as EnterpriseRegStep1Fragment
        }

        if (supportFragmentManager.findFragmentByTag("step2") == null) {
            step2Fragment = EnterpriseRegStep2Fragment()
            transaction.add(R.id.fl_enterprise_container, step2Fragment, "step2")
        } else {
            step2Fragment = supportFragmentManager.findFragmentByTag("step2") as EnterpriseRegStep2Fragment
        }

        // Step 1 is always shown first, even when fragments were restored while step 2 was
        // visible.
        transaction.show(step1Fragment)
        transaction.hide(step2Fragment)
        transaction.commit()
    }
    // 显示第一步
    fun showStep1() {
        view_line_step1.visibility = View.VISIBLE
        view_line_step2.visibility = View.INVISIBLE
        iv_step1.setImageResource(R.drawable.icon_step1)
        tv_step1.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(step1Fragment)
        transaction.hide(step2Fragment)
        transaction.commit()
    }
    // 显示第二步
    fun showStep2() {
        view_line_step1.visibility = View.INVISIBLE
        view_line_step2.visibility = View.VISIBLE
        // Step 1's icon and label switch to the finished look, and showStep1 changes them back.
        iv_step1.setImageResource(R.drawable.icon_step_audit_finish)
        tv_step1.setTextColor(getColorFromRID(R.color.color_00a478))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(step2Fragment)
        transaction.hide(step1Fragment)
        transaction.commit()
        // commit only schedules the show/hide, so refresh runs before step 2 is actually made
        // visible.
        step2Fragment.refresh()
    }

}
