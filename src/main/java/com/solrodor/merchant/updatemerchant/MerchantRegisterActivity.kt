/*
 * Runs the merchant registration screen, a two-step form whose two fragments sit together in one
 * container and take turns being visible, with step indicators restyled to match. On create it
 * caches the business contact from the account info and reads the updateInfo extra. In update mode
 * it first fetches the saved registration info into CacheManager and only then adds the fragments;
 * otherwise it adds them at once. showStep1Progress and showStep2Progress switch steps and need
 * the fragments set up first. Title-bar buttons open a discard confirmation or a call dialog, and
 * a one-time tip overlay recolours the status bar.
 */
package com.solrodor.merchant.updatemerchant

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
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
import com.solrodor.merchant.model.MerchantRegInfoModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.rxservices.MerchantRegInfoTask
import com.solrodor.network.RequestManager
import kotlinx.android.synthetic.main.activity_merchant_register.*

class MerchantRegisterActivity: BaseActivity() {

    // Public, mutable form values kept on the activity; the strings start empty and the selected
    // address stays null until assigned.
    var shopName = ""
    var shopAddress = ""
    var selectedAddress: AddressListItemModel?= null
    var contactName = ""
    var contactPhone = ""
    var bankAccount = ""
    var bankName = ""

    // Business contact shown in the call dialog; empty when the account has no self_reg_info or
    // the field is null.
    private var bdName = ""
    private var bdPhone = ""


    // True only when the launching intent carries updateInfo=true; start() never sets that extra,
    // so launches through start() always open a new registration.
    private var updateInfo = false

    // Assigned only in switchToStep1; calling either step method before that throws
    // UninitializedPropertyAccessException.
    private lateinit var step1Fragment: MerchantRegStep1Fragment
    private lateinit var step2Fragment: MerchantRegStep2Fragment

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, MerchantRegisterActivity::class.java)
            // Started for a result, so the caller gets the outcome in onActivityResult under
            // request code 768.
            activity.startActivityForResult(intent, 768)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_register)

        bdName = CacheManager.getAccountInfoModel().self_reg_info?.BD_name ?: ""
        bdPhone = CacheManager.getAccountInfoModel().self_reg_info?.BD_phone ?: ""

        updateInfo = intent.getBooleanExtra("updateInfo", false)


        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        tv_base_title_center_text.text = ""

        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = "业务咨询"

        // The overlay keeps appearing until it is tapped once, because that tap sets
        // CacheManager.getHasShowIndividualTip().
        if(!CacheManager.getHasShowIndividualTip()) {
            rl_individual_tip_cover.visibility = View.VISIBLE

            // 设置状态栏颜色
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // statusBarColor exists only from Lollipop, hence the version check; the dimmed
                // bar matches the overlay.
                window.statusBarColor = getColorFromRID(R.color.trans_black50)
                StatusBarHelper.setStatusBarDarkMode(this)
            }
        }

        // In update mode no fragment exists until the fetch succeeds, because switchToStep1 is
        // called only from the success callback.
        if(updateInfo) {
            // 获取信息
            fetchRegisterInfo()
        } else {
            switchToStep1()
        }
    }

    private fun fetchRegisterInfo() {
        val task = MerchantRegInfoTask()
        RequestManager.getInstance().request(task).subscribe(object: MerchantOnSubscriberListener<MerchantRegInfoModel>(this@MerchantRegisterActivity, MerchantRegInfoModel::class.java) {
            override fun onFinish() {

            }

            override fun onResultSuccess(model: MerchantRegInfoModel) {
                // Stored in the cache before step 1 is created.
                CacheManager.merchantRegInfoModel = model

                switchToStep1()

            }

        })
    }

    // Public read access to the mode flag, which is private and set once in onCreate.
    public fun isUpdateInfo(): Boolean{
        return updateInfo
    }

    private fun bindClickListeners() {

        iv_base_title_left_img.setOnClickListener {
            // Confirm finishes the activity and drops what was entered; cancel only closes the
            // dialog through DiscardDialogDismissListener.
            CommonDialog.create(this@MerchantRegisterActivity, "确认放弃已编辑内容吗？", "确认", R.color.color_333333_to_222222, "取消",
                    DialogInterface.OnClickListener { dialog, _ ->
                        finish()
                        dialog.dismiss()
                    }, DiscardDialogDismissListener).show()
        }

        tv_base_title_right_text.setOnClickListener {
            // Checks self_reg_info at click time: if it is present, the business contact dialog
            // opens with the cached name and phone; otherwise the customer service dialog opens.
            if(CacheManager.getAccountInfoModel().self_reg_info != null) {
                showCallDialog(bdName, bdPhone)
            }else{
                showCallDialog("联系客服", "", 1)
            }

        }

        // Tapping the overlay hides it, records it as shown and restores a white status bar with
        // dark text.
        rl_individual_tip_cover.setOnClickListener{
            rl_individual_tip_cover.visibility = View.GONE
            CacheManager.setHasShowIndividualTip(true)

            // 设置状态栏为黑色字体
            StatusBarHelper.setStatusBarLightMode(this)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = getColorFromRID(R.color.white)
            }
        }

    }

    // With dialogType 0 (the default), the title joins a prefix with the name and the message is
    // the phone. Any other value uses the name as the title and the customer_service_phone string
    // as the message. On confirm, type 0 dials phone and other types dial the number shown.
    private fun showCallDialog(name: String, phone: String, dialogType: Int = 0) {
        if(dialogType == 0) {
            CommonDialog.create(this, "联系业务员$name", phone, "呼叫", R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                this@MerchantRegisterActivity.makeCall(phone)
            }, ContactDialogDismissListener).show()
        }else{
            CommonDialog.create(this, name, getString(R.string.customer_service_phone), "呼叫", R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                this@MerchantRegisterActivity.makeCall(getString(R.string.customer_service_phone))
            }, ServiceDialogDismissListener).show()
        }
    }

    private fun switchToStep1() {
        // fragment
        val ft = supportFragmentManager.beginTransaction()
        // Looks up each fragment by tag first, so fragments the FragmentManager restored after
        // recreation are reused instead of being added a second time to the same container.
        if(supportFragmentManager.findFragmentByTag("step1") != null) {
            step1Fragment = supportFragmentManager.findFragmentByTag("step1") as MerchantRegStep1Fragment
        }else{
            step1Fragment = MerchantRegStep1Fragment()
            ft.add(R.id.fl_enterprise_container, step1Fragment, "step1")
        }
        if(supportFragmentManager.findFragmentByTag("step2") != null) {
            step2Fragment = supportFragmentManager.findFragmentByTag("step2") as MerchantRegStep2Fragment
        }else{
            step2Fragment = MerchantRegStep2Fragment()
            ft.add(R.id.fl_enterprise_container, step2Fragment, "step2")
        }

        // Both fragments stay in the container. Visibility, not replacement, picks the step, so
        // each fragment keeps its views and input.
        ft.show(step1Fragment)
        ft.hide(step2Fragment)

        ft.commit()
    }

    // Step 1 styling: the normal step 1 icon and dark text, with step 2 dimmed to half alpha and
    // grey text.
    fun showStep1Progress() {
        // 第一步的样式
        iv_merchant_reg_step1.setImageResource(R.drawable.icon_step1)
        tv_merchant_reg_step1.setTextColor(getColorFromRID(R.color.color_333333_to_222222))

        ivMerchantStep2.alpha = 0.5f
        tvMerchantStep2.setTextColor(getColorFromRID(R.color.color_999999_to_888888))

        // 第二步隐藏，第一步显示
        val ft = supportFragmentManager.beginTransaction()
        ft.show(step1Fragment)
        ft.hide(step2Fragment)
        ft.commit()
    }

    // Marks step 1 finished with its finish icon and the color_00a478 text colour, and shows step
    // 2 at full alpha with dark text.
    fun showStep2Progress() {
        // 第一步的样式
        iv_merchant_reg_step1.setImageResource(R.drawable.icon_step1_finish)
        tv_merchant_reg_step1.setTextColor(getColorFromRID(R.color.color_00a478))

        ivMerchantStep2.alpha = 1.0f
        tvMerchantStep2.setTextColor(getColorFromRID(R.color.color_333333_to_222222))

        // 第二步显示，第一步隐藏
        val ft = supportFragmentManager.beginTransaction()
        ft.show(step2Fragment)
        ft.hide(step1Fragment)
        ft.commit()
    }

}
