/*
 * Runs a two-step individual registration flow. Both step fragments live in one container, and
 * only their visibility is switched. The activity holds the form values and the contact name and
 * phone of the assigned business person, read from cached account info. onCreate loads the
 * contact, sets up the title bar and the first-run tip cover, wires the clicks and then attaches
 * the fragments. showStep1 and showStep2 need setupStepFragments to have run first, because they
 * use the lateinit fragment fields.
 */
package com.solrodor.merchant.individual

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.model.AddressListItemModel
import kotlinx.android.synthetic.main.activity_individual_reg.*

/**
 * 个单注册页面
 */
class IndividualRegActivity : BaseActivity() {

    companion object

    private lateinit var step1Fragment: IndividualRegStep1Fragment
    private lateinit var step2Fragment: IndividualRegStep2Fragment

    private var bdName = ""
    private var bdPhone = ""
    // Input values are kept on the activity, so they persist while the step fragments are shown
    // and hidden.
    var inputName = ""
    var inputPhone = ""
    var address: AddressListItemModel? = null
    var inputIdNumber = ""
    var inputAddress = ""
    var inputBankAccount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_reg)

        // If individual_info or a field is null, the value becomes an empty string, so the call
        // dialog still opens with a blank number.
        bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
        bdPhone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
        initTitleBar()
        bindClickListeners()
        setupStepFragments()
    }

    private fun initTitleBar() {
        tv_base_title_center_text.text = ""

        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = "业务咨询"

        if (!CacheManager.getHasShowIndividualTip()) {
            rl_individual_tip_cover.visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.trans_black50)
                StatusBarHelper.setStatusBarDarkMode(this)
            }
        }
    }

    private fun bindClickListeners() {
        iv_base_title_left_img.setOnClickListener {
            // Confirming finishes the activity, so every input value held here is lost.
            CommonDialog.create(this, "确认放弃已编辑内容吗？", "确认", R.color.color_333333_to_222222,
                    "取消", DialogInterface.OnClickListener { dialog, _ ->
                finish()
                dialog.dismiss()
            }, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }).show()
        }

       tv_base_title_right_text.setOnClickListener {
            showCallDialog(bdName, bdPhone)
        }

        // Hides the cover, marks the tip as seen and restores a white, light-mode status bar.
        rl_individual_tip_cover.setOnClickListener {
            rl_individual_tip_cover.visibility = View.GONE
            CacheManager.setHasShowIndividualTip(true)
            StatusBarHelper.setStatusBarLightMode(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.window.statusBarColor = getColorFromRID(R.color.white)
            }
        }
    }

    private fun showCallDialog(bdName: String, bdPhone: String) {
        CommonDialog.create(this, "联系业务员$bdName", bdPhone, "呼叫",
                R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            makeCall(this, bdPhone)
        }, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }).show()
    }

    private fun setupStepFragments() {
        val ft = supportFragmentManager.beginTransaction()
        // After a recreation, the fragment manager already holds fragments under these tags.
        // Reusing them avoids adding a duplicate to the container.
        if (supportFragmentManager.findFragmentByTag("step1") != null) {
            step1Fragment = supportFragmentManager.findFragmentByTag("step1") as IndividualRegStep1Fragment
        } else {
            step1Fragment = IndividualRegStep1Fragment()
            ft.add(R.id.fl_enterprise_container, step1Fragment, "step1")
        }
        if (supportFragmentManager.findFragmentByTag("step2") != null) {
            step2Fragment = supportFragmentManager.findFragmentByTag("step2") as IndividualRegStep2Fragment
        } else {
            step2Fragment = IndividualRegStep2Fragment()
            ft.add(R.id.fl_enterprise_container, step2Fragment, "step2")
        }
        // Step 1 is always shown first, even when restored fragments are reused.
        ft.show(step1Fragment)
        ft.hide(step2Fragment)
        ft.commit()
    }

    fun showStep1() {
        iv_step1.setImageResource(R.drawable.icon_step1)
        tv_step1.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
        // Step 2 is dimmed to half opacity while inactive, and the step 1 icon goes back to its
        // unfinished form.
        ivStep2.alpha = 0.5f
        tvStep2.setTextColor(getColorFromRID(R.color.color_999999_to_888888))

        val ft = supportFragmentManager.beginTransaction()
        ft.show(step1Fragment)
        ft.hide(step2Fragment)
        ft.commit()
    }

    fun showStep2() {
        // Step 1 is marked finished with the finish icon and green text, and step 2 becomes fully
        // opaque.
        iv_step1.setImageResource(R.drawable.icon_step1_finish)
        tv_step1.setTextColor(getColorFromRID(R.color.color_00a478))
        ivStep2.alpha = 1.0f
        tvStep2.setTextColor(getColorFromRID(R.color.color_333333_to_222222))

        val ft = supportFragmentManager.beginTransaction()
        ft.show(step2Fragment)
        ft.hide(step1Fragment)
        ft.commit()
    }


}
