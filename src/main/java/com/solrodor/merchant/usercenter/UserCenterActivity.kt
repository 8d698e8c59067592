/*
 * Renders the user center screen for the logged-in account, choosing which rows, badges, avatar
 * and click targets to show from the role flags in CacheManager and the cached account model.
 * onCreate draws the header from whatever account model is already cached and wires the fixed row
 * actions once. Every onResume fetches fresh account info, stores it in CacheManager and redraws
 * the header, so each role-specific init method may run many times on the same views. For that
 * reason each branch sets visibility and click listeners in both directions instead of relying on
 * layout defaults. Ads are loaded on resume and stopped on stop.
 */
package com.solrodor.merchant.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.solrodor.merchant.ProductType.ProductOpenActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.ContainerActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.coupon.CouponListActivity
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.screenWidth
import com.solrodor.merchant.ext.setDisabled
import com.solrodor.merchant.knightmanage.KnightManageWebActivity
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.hasAvailableAdv
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.mybill.MyBillActivity
import com.solrodor.merchant.network.netservice.accountInfoRequest
import com.solrodor.merchant.settings.SettingsActivity
import com.solrodor.merchant.upgrade.SelfRegPage
import com.solrodor.merchant.upgrade.isCityErrandReg
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2b.UpdateMerchantActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2sc.EnterPriseInfoActivity
import com.solrodor.merchant.upgrade.info.CEShopInfoActivity
import com.solrodor.merchant.upgrade.info.ShopInfoActivity
import com.solrodor.merchant.usercenter.summary.BusinessSummaryActivity
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import com.solrodor.merchant.wallet.WalletInfoActivity

import kotlinx.android.synthetic.main.activity_user_center.*
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show

class UserCenterActivity : BaseActivity() {

    // Header setup runs here with the cached account model, so the screen is filled before the
    // network refresh in onResume replaces it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        // The bottom-in entry animation pairs with the bottom-out animation applied when the close
        // button finishes the screen.
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_no)
        initHeader()
        initActions()

    }

    override fun onResume() {
        super.onResume()
        // The ad banner is only touched for the two customer roles; initShopView hides it for
        // other roles, so this block never has to handle them.
        if (CacheManager.isCustomer()||CacheManager.isCustomerSuperC()) {
            if (CacheManager.getPublishInfoModel().personal_ads_info?.hasAvailableAdv() == true) {
                uadv_activity_user.visibility = View.VISIBLE
                // Ads are reloaded on every resume because onStop stops them.
                uadv_activity_user.loadAds(this@UserCenterActivity)
            } else {
                uadv_activity_user.visibility = View.GONE
            }
        }

        // Refreshes account data on each return to the screen, so changes made in pages opened
        // from here show up when the user comes back.
        requestAccountInfo()
        if (CacheManager.isCustomer()|| CacheManager.isCustomerSuperC()) {
            // The settings flag shows only when the guide value is exactly 1 and the role is a
            // customer role; every other case hides it.
            if (CacheManager.isSetGuideShow() == 1) {
                iv_user_center_setting_flag.visibility = View.VISIBLE
            } else {
                iv_user_center_setting_flag.visibility = View.GONE
            }
        } else {
            iv_user_center_setting_flag.visibility = View.GONE
        }
    }

    private fun requestAccountInfo() {
        // On success the logistic-type change flag must be computed before the cached model is
        // replaced, because the comparison reads the old model; swapping the two lines would
        // always compare the new model with itself. initHeader then redraws the whole header from
        // the new model.
        accountInfoRequest(this@UserCenterActivity, sucCallBack = {
            CacheManager.setLogisticTypeChange(it.logistic_type != CacheManager.getAccountInfoModel().logistic_type)
            CacheManager.setAccountInfoModel(it)
            initHeader()
        })
    }

    // Listeners set here are fixed for the screen's lifetime; rows whose click target depends on
    // account state are rewired in the init methods instead.
    private fun initActions() {
        iv_user_center_close.setOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.anim_bottom_out)
        }

        layout_user_center_wallet.onSingleClick {
            onStatEvent(StatEvent.c_usercenter_wallet)
            openActivity(WalletInfoActivity::class.java)
        }

        layout_user_center_summary.setOnClickListener {
            startActivity(Intent(this, BusinessSummaryActivity::class.java))
        }

        layout_user_center_coupon.onSingleClick {
            onStatEvent(StatEvent.c_usercenter_coupon)
            openActivity(CouponListActivity::class.java)
        }

        layout_user_center_settings.onSingleClick {
            onStatEvent(StatEvent.settings_click)
            openActivity(SettingsActivity::class.java)
        }

        layout_user_center_invoice.onSingleClick {
            openActivity(MyBillActivity::class.java)
        }

        layout_user_center_open_service.onSingleClick {
            // Self-registration info decides the target: a city-errand registration opens its
            // verify page, anything else opens the generic self-registration page inside
            // ContainerActivity.
            if (isCityErrandReg(CacheManager.getAccountInfoModel().self_reg_info)) {
                startActivity(Intent(this@UserCenterActivity, CityErrandVerifyInfoActivity::class.java))
            } else {
                ContainerActivity.start(this@UserCenterActivity, SelfRegPage::class.java, null)
            }
        }

        layout_user_center_call_service.setOnClickListener {
            // Any existing dialog fragment with the same tag is removed in the same transaction
            // that adds the new one, so repeated taps leave only one instance attached.
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            val fc = fm.findFragmentByTag(CustomerServiceFragment::class.java.simpleName)
            if (fc != null) {
                ft.remove(fc)
            }

            val f = CustomerServiceFragment::class.java.newInstance()
            f.arguments = null
            ft.add(f, CustomerServiceFragment::class.java.simpleName)
            // Allowing state loss keeps a tap that lands after the state is saved from throwing;
            // the cost is that this transaction may be lost.
            ft.commitAllowingStateLoss()

        }

        cUpdateShopRl.onSingleClick {
            // Only verify_type 1 uses the status switch. For example, verify_type 1 with status 4
            // opens IndividualRegActivity, status 2 opens ShopVerifyInfoActivity, and status 0 or
            // a missing status opens UpdateMerchantActivity, as does any other verify_type.
            if (CacheManager.getAccountInfoModel().self_reg_info != null
                    && CacheManager.getAccountInfoModel().self_reg_info?.verify_type == 1) {
                when (CacheManager.getAccountInfoModel().self_reg_info?.verify_status) {
                    0, null -> {
                        openActivity(UpdateMerchantActivity::class.java)
                    }
                    4 -> {
                        openActivity(IndividualRegActivity::class.java)
                    }
                    else -> {
                        openActivity(ShopVerifyInfoActivity::class.java)
                    }
                }
            } else {
                openActivity(UpdateMerchantActivity::class.java)
            }
        }

        layout_user_center_order.onSingleClick {
            openActivity(OrderListActivity::class.java)
        }

        layout_user_center_knight.onSingleClick {
            KnightManageWebActivity.start(this@UserCenterActivity)
        }

        layout_user_center_apiinfo.onSingleClick {
            // Opens a fixed web page with an empty title; initShopView shows this row only for the
            // isShop role.
            WebViewActivity.start(this@UserCenterActivity, "",
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/yesterdaykpi")
        }

    }

    override fun onStop() {
        super.onStop()

        // Pairs with loadAds in onResume so ads run only while the screen is visible.
        uadv_activity_user.vpAds.stopRoll()
    }

    // Called from onCreate and again after every successful account refresh, so it must be safe to
    // rerun on views that already hold an earlier state.
    private fun initHeader() {
        val adLayoutParams = uadv_activity_user.layoutParams

        // 24:75
        adLayoutParams.height = this@UserCenterActivity.screenWidth() * 24 / 75
        uadv_activity_user.layoutParams = adLayoutParams
        tv_user_center_phone.text = CacheManager.getAccountInfoModel().account_name_ui

        // Branch order matters: a customer account is matched before the other role checks, and an
        // account matching none of them keeps whatever the layout or an earlier pass left visible.
        if (CacheManager.isCustomer()) {

            initCustomerView()

        } else if (CacheManager.isNewSBBusiness()) {

            initSbView()

        } else if (CacheManager.isShop() || CacheManager.isSupplier()) {
            //ka商家 普通ka和供应商
            initShopView()

        }
    }

    // Upgrade entry shows when either upgrade flag is set: show_upgrade as the number 1 or
    // show_upgrade_city_errand as the string "1".
    private fun initCustomerView() {
        if ((CacheManager.getAccountInfoModel().show_upgrade == 1)
                || (CacheManager.getAccountInfoModel().show_upgrade_city_errand == "1")) {
            layout_user_center_open_service.visibility = View.VISIBLE
        } else {
            layout_user_center_open_service.visibility = View.GONE
        }
        layout_user_center_summary.visibility = View.GONE
        layout_user_center_knight.visibility = View.GONE
        layout_user_center_apiinfo.visibility = View.GONE

        iv_user_info_flag.visibility = View.VISIBLE
        // This avatar is provisional; setEnterpriseHead at the end of this method sets the final
        // avatar and badge from the authed state.
        iv_user_center_head.setImageResource(R.drawable.v5_avatar_customer)

        layout_user_center_wallet.visibility = View.VISIBLE
        layout_user_center_coupon.show()
        layout_user_center_invoice.show()

        // The update-shop row appears only when is_can_self_reg returns 1.
        if (CacheManager.getAccountInfoModel().is_can_self_reg == 1) {
            cUpdateShopRl.visibility = View.VISIBLE
        } else {
            cUpdateShopRl.visibility = View.GONE
        }
        updateCounts()
        initRechargeInfo()

        setEnterpriseHead()
    }

    private fun updateCounts() {
        // Counts are shown through toString, so a null count would show as the text "null".
        tvUserCoupon.text = CacheManager.getAccountInfoModel().user_coupon_num.toString()
        tvUserRedPackage.text = CacheManager.getAccountInfoModel().red_envelope_count.toString()

    }

    // The charge row's click handler is installed only when the recharge activity flag is 1; a
    // null flag is treated like any other value and hides the row.
    private fun initRechargeInfo() {
        updateWalletBalance()
        if (CacheManager.getAccountInfoModel().has_recharge_activity != null && CacheManager.getAccountInfoModel().has_recharge_activity == 1) {
            layoutUserCenterChargeInfo.show()
            layoutUserCenterChargeInfo.onSingleClick {
                onStatEvent(StatEvent.charge_gift_activity)
                WalletChargeCardActivity.start(this@UserCenterActivity)
            }
        } else {
            layoutUserCenterChargeInfo.hide()
        }
    }

    private fun updateWalletBalance() {
        //供应商 状态为0，隐藏余额
        if (CacheManager.isSupplier() && CacheManager.getAccountInfoModel().is_recharge == 0) {
            tvUserCenterMoneyValue.hide()
        } else {
            if (CacheManager.getAccountInfoModel().wallet_balance == null
                    || CacheManager.getAccountInfoModel().wallet_balance!!.isEmpty()) {
                tvUserCenterMoneyValue.hide()
            } else {
                tvUserCenterMoneyValue.show()
                // The yuan sign is appended to the raw balance string, so "12.50" shows as
                // "12.50元".
                tvUserCenterMoneyValue.text = CacheManager.getAccountInfoModel().wallet_balance + "元"
            }
        }
    }

    private fun setAvatarByLogistic() {
        // SHIXIAO and PINPAI share one avatar; any logistic type not listed falls back to the
        // enterprise avatar.
        when (CacheManager.getAccountInfoModel().logistic_type) {
            AccountInfoModel.JINGJI -> iv_user_center_head.setImageResource(R.drawable.icon_avatar_jingji)
            AccountInfoModel.SHIXIAO, AccountInfoModel.PINPAI -> iv_user_center_head.setImageResource(R.drawable.icon_avatar_pinpai)
            AccountInfoModel.PAOTUI -> iv_user_center_head.setImageResource(R.drawable.icon_avatar_paotui)
            else -> iv_user_center_head.setImageResource(R.drawable.icon_personal_enterprise)
        }
    }

    private fun initShopView() {
        // Shop and supplier roles share this path; the avatar comes from the logistic type, while
        // badge, label and head click depend on which role matched.
        setAvatarByLogistic()
        iv_user_info_flag.visibility = View.VISIBLE

        if (CacheManager.isShop()) {
            iv_user_info_flag.setImageResource(R.drawable.icon_ka_shop)
            layout_user_center_knight.show()
            layout_user_center_apiinfo.show()
            ivHighlogisticsLabel.show()
            setLogisticLabel()
            setKaHeadClick()
        } else if (CacheManager.isSupplier()) {
            iv_user_info_flag.setImageResource(R.drawable.icon_ka_merchant)
            layout_user_center_knight.hide()
            layout_user_center_apiinfo.hide()
            ivHighlogisticsLabel.hide() //供应商隐藏标签
            iv_user_info_right.hide()  //供应商隐藏右箭头
            // An empty listener replaces any head click left from an earlier render, so tapping
            // the head does nothing for suppliers.
            layout_user_center_phone_head.setOnClickListener { }
        }

        layout_user_center_call_service.visibility = View.VISIBLE
        layout_user_center_open_service.visibility = View.GONE

        layout_user_center_invoice.show()

        layout_user_center_settings.visibility = View.VISIBLE

        // Hiding the banner here overrides nothing in onResume, which only shows ads for customer
        // roles.
        uadv_activity_user.visibility = View.GONE
        cUpdateShopRl.visibility = View.GONE

        // Wallet, coupon, balance, counts and the charge row are all set from account flags in
        // updateWalletLayout rather than shown unconditionally as for customers.
        updateWalletLayout()

    }

    /**
     * ka商户身份 头跳转 + 右箭头
     */
    private fun setKaHeadClick() {
        // Only JINGJI, SHIXIAO and PINPAI get the arrow and a head click that opens
        // ProductOpenActivity; other types get a no-op listener so an earlier handler cannot
        // survive a redraw.
        when (CacheManager.getAccountInfoModel().logistic_type) {
            AccountInfoModel.JINGJI, AccountInfoModel.SHIXIAO, AccountInfoModel.PINPAI -> {
                iv_user_info_right.show()
                layout_user_center_phone_head.onSingleClick {
                    openActivity(ProductOpenActivity::class.java)
                }
            }
            else -> {
                iv_user_info_right.hide()
                layout_user_center_phone_head.setOnClickListener { }
            }
        }
    }

    /**
     * ka商户身份 标签
     */
    private fun setLogisticLabel() {
        // The label image follows the logistic type, and any other type hides the label; callers
        // may still hide it later, as initSbView does for unavailable accounts.
        when (CacheManager.getAccountInfoModel().logistic_type) {
            AccountInfoModel.JINGJI -> {
                ivHighlogisticsLabel.visibility = View.VISIBLE
                ivHighlogisticsLabel.setImageResource(R.drawable.icon_user_product_jingji)
            }
            AccountInfoModel.SHIXIAO -> {
                ivHighlogisticsLabel.visibility = View.VISIBLE
                ivHighlogisticsLabel.setImageResource(R.drawable.icon_user_product_shixiao)
            }
            AccountInfoModel.PINPAI -> {
                ivHighlogisticsLabel.visibility = View.VISIBLE
                ivHighlogisticsLabel.setImageResource(R.drawable.icon_user_product_pinpai)
            }
            else -> {
                ivHighlogisticsLabel.visibility = View.GONE
            }
        }
    }

    /**
     * 企业认证
     */
    private fun setEnterpriseHead() {
        // Sets avatar, badge, arrow and head click together so the header stays consistent when
        // the authed state flips between refreshes.
        if (CacheManager.getAccountInfoModel().is_authed == true) {
            iv_user_center_head.setImageResource(R.drawable.icon_personal_enterprise)
            iv_user_info_flag.setImageResource(R.drawable.icon_mark_company)
            iv_user_info_right.visibility = View.VISIBLE
            layout_user_center_phone_head.onSingleClick {
                openActivity(EnterPriseInfoActivity::class.java)
            }
        } else {
            iv_user_center_head.setImageResource(R.drawable.v5_avatar_customer)
            iv_user_info_flag.setImageResource(R.drawable.icon_mark_geren)
            iv_user_info_right.visibility = View.GONE
            // The no-op listener clears a head click set while the account was authed.
            layout_user_center_phone_head.setOnClickListener { }
        }


    }

    private fun initSbView() {
        setLogisticLabel()

        // This badge is the default for this path; the isCE branch below replaces it.
        iv_user_info_flag.setImageResource(R.drawable.icon_label_merchant)
        iv_user_info_flag.visibility = View.VISIBLE

        layout_user_center_open_service.visibility = View.GONE
        layout_user_center_knight.visibility = View.GONE
        layout_user_center_apiinfo.visibility = View.GONE

        layout_user_center_invoice.show() // 开通电子发票

        cUpdateShopRl.visibility = View.GONE

        initRechargeInfo()

        setAvatarByLogistic()
        tv_user_center_phone.text = CacheManager.getAccountInfoModel().account_name_ui

        updateCounts()
        // The safe call skips the level data when shopLevelView resolves to null.
        shopLevelView?.setData(CacheManager.getAccountInfoModel().level_info)

        // Branch order matters: isCE is checked before the unavailable state, so an isCE account
        // never has its rows disabled here.
        if (CacheManager.isCE()) {
            iv_user_info_flag.setImageResource(R.drawable.icon_tag_qiyeban)
            layout_user_center_phone_head.onSingleClick {
                openActivity(CEShopInfoActivity::class.java)
            }
        } else if (CacheManager.getAccountInfoModel().isUnavailable) {
            // For an unavailable account the close button is hidden and the wallet, coupon, order
            // and charge rows are disabled, while the head still opens shop info.
            iv_user_center_close.visibility = View.GONE
            ivHighlogisticsLabel.hide()
            hideLayouts()
            layout_user_center_phone_head.onSingleClick {
                openActivity(ShopInfoActivity::class.java)
            }
        } else {
            // The close button is made visible again explicitly, because an earlier render for an
            // unavailable account may have hidden it.
            iv_user_center_close.visibility = View.VISIBLE
            showLayouts()
            layout_user_center_phone_head.onSingleClick {
                openActivity(ShopInfoActivity::class.java)
            }
        }
    }

    private fun updateWalletLayout() {
        // The wallet row shows only when is_wallet returns 1, and the coupon row whenever
        // discounts_type is anything but 0.
        if (CacheManager.getAccountInfoModel().is_wallet == 1) {
            layout_user_center_wallet.show()
        } else {
            layout_user_center_wallet.hide()
        }
        if (CacheManager.getAccountInfoModel().discounts_type != 0) {
            layout_user_center_coupon.show()
        } else {
            layout_user_center_coupon.hide()
        }
        updateWalletBalance()

        updateCounts()

        val hint = CacheManager.getAccountInfoModel().prompt_text

        // The charge row shows when there is prompt text or an active recharge activity; for
        // example, empty text with has_recharge_activity 1 shows it, and empty text with any other
        // value hides it.
        if (hint.isNullOrEmpty()) {

            if (CacheManager.getAccountInfoModel().has_recharge_activity == 1) {

                layoutUserCenterChargeInfo.show()

            } else {

                layoutUserCenterChargeInfo.hide()
            }
        } else {

            layoutUserCenterChargeInfo.show()

        }

        // The row is tappable and shows the charge text only when there is a recharge activity or
        // is_recharge returns 1; otherwise a no-op listener replaces any earlier handler, so the
        // row can show a prompt without being clickable.
        if (CacheManager.getAccountInfoModel().has_recharge_activity == 1 ||
                CacheManager.getAccountInfoModel().is_recharge == 1) {
            userCenterChargeTv.show()

            layoutUserCenterChargeInfo.onSingleClick {

                WalletChargeCardActivity.start(this@UserCenterActivity)
            }

        } else {

            userCenterChargeTv.hide()
            layoutUserCenterChargeInfo.setOnClickListener { }
        }

        // Text priority is the prompt text first, then the built-in gift string when a recharge
        // activity exists, and an empty string otherwise.
        userCenterChargeInfoTv.text = if (CacheManager.getAccountInfoModel().prompt_text?.isNotEmpty() == true) {
            CacheManager.getAccountInfoModel().prompt_text
        } else if (CacheManager.getAccountInfoModel().has_recharge_activity == 1) {

            getString(R.string.string_charge_now_for_gift)
        } else {
            ""
        }
    }

    // Called only for unavailable accounts in initSbView; showLayouts undoes it on a later render.
    private fun hideLayouts() {
        layout_user_center_wallet.setDisabled(true)
        layout_user_center_coupon.setDisabled(true)
        layout_user_center_order.setDisabled(true)
        layoutUserCenterChargeInfo.setDisabled(true)
    }

    private fun showLayouts() {
        // Each row is re-enabled with its click action passed alongside, because a row disabled by
        // hideLayouts in an earlier render needs its action back.
        layout_user_center_wallet.setDisabled(false) {
            openActivity(WalletInfoActivity::class.java)
        }
        layout_user_center_coupon.setDisabled(false) {
            openActivity(CouponListActivity::class.java)
        }
        layout_user_center_order.setDisabled(false) {
            openActivity(OrderListActivity::class.java)
        }

        layoutUserCenterChargeInfo.setDisabled(false) {
            WalletChargeCardActivity.start(this)
        }
    }
}
