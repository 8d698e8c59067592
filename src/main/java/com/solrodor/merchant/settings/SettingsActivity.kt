/*
 * Builds a settings screen whose rows and switch states depend on the account role reported by
 * CacheManager (supplier, customer, shop, SB or CE). onCreate inflates the layout, lets initViews
 * show or hide rows per role, wires taps in bindActions, and for customer roles fetches the pickup
 * and complete code flags from the server. Each switch sends a network request and redraws its
 * icon only once a result comes back. The fields appointmentFaster, directSwitchValue, packageType
 * and speedupPacketOn hold the last switch state that was drawn or confirmed. Customer roles keep
 * code flags in CacheManager, while SB and CE roles keep them in completeCodeFlag and
 * pickupCodeFlag.
 */
package com.solrodor.merchant.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.ext.*
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.SettingInfoModel
import com.solrodor.merchant.network.netservice.PersonDirectSwitchTask
import com.solrodor.merchant.network.netservice.PersonDirectSwitchTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.SettingInfoTask
import com.solrodor.merchant.network.netservice.SettingInfoTaskParams
import com.solrodor.merchant.network.netservice.UpdateCodeBTask
import com.solrodor.merchant.network.netservice.UpdateCodeBTaskParams
import com.solrodor.merchant.network.netservice.UpdateCodeTask
import com.solrodor.merchant.network.netservice.UpdateCodeTaskParams
import com.solrodor.merchant.network.netservice.UpdateShopInfoTask
import com.solrodor.merchant.network.netservice.UpdateShopInfoTaskParams
import com.solrodor.merchant.passport.ForgetPassWordActivity
import com.solrodor.merchant.publishorder.AddressManageActivity
import com.evrario.network.NetworkClient
import com.miravio.push.core.modle.BaseModel
import com.miravio.tools.lib.woodpecker.Woodpecker
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {
    // Speedup-pack switch state, 0 or 1. initViews overwrites it from the account, and
    // updateShopInfo sends its toggle for type 1.
    private var appointmentFaster: Int = 1
    // Last confirmed direct-delivery state. updateDirectDelivery sends its toggle and flips it
    // only when the reply has errno 0.
    private var directSwitchValue: Int = 1
    // 2 means the accept packet, 3 means the expect packet. initViews picks the value, and it
    // selects which stat events fire. It stays 0 when neither packet exists.
    private var packageType: Int = 0
    // 1 when the faster-packet switch is drawn on, 0 when it is off. showFasterPacket sets it from
    // the model's num.
    private var speedupPacketOn: Int = 1
    // Complete-code flag used by SB and CE roles, "0" or "1". It is read from the cached account
    // once, when the activity is constructed, and defaults to "0" when null.
    private var completeCodeFlag = CacheManager.getAccountInfoModel().is_open_complete_code ?: "0"
    // Pickup-code counterpart of completeCodeFlag, with the same default and the same lifetime.
    private var pickupCodeFlag = CacheManager.getAccountInfoModel().is_open_pickup_code ?: "0"

    // setContentView must run before initViews and bindActions, because the synthetic view
    // accessors they use look views up in the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        onStatEvent(this, StatEvent.setup_view_show)
        initViews()
        bindActions()
        // Only customer roles read code flags back from CacheManager, so only they need the server
        // copy.
        if (CacheManager.isCustomer() || CacheManager.isCustomerSuperC()) {
            requestSettingInfo()
        }
    }

    // Runs on every resume, so a debug tool enabled on another screen shows the developer row when
    // the user returns here.
    override fun onResume() {
        super.onResume()
        setDeveloperEntryVisible(Woodpecker.instance.isEnabled())
    }

    // Progress is hidden in every callback. The cache and views change only on Success with a
    // non-null result.
    private fun requestSettingInfo() {
        showLoading()
        NetworkClient.with(this).request(SettingInfoTaskParams(), SettingInfoTask::class.java) { task: SettingInfoTask ->
            hideLoading()
            task.response?.result?.let { result: SettingInfoModel ->
                if (task.resultStatus is SealedResponseResultStatus.Success) {
                    // A null server flag is stored as "". applyCodeSwitch matches neither "0" nor
                    // "1" for that value, so the switch keeps its current icon.
                    CacheManager.setFetchFlag(result.pickup_code_open ?: "")
                    CacheManager.setReceiveFlag(result.complete_code_open ?: "")

                    refreshCodeViews()

                }
            }
        }
    }

    // Redraws both code switches from the CacheManager flags. It is called from initViews for
    // customer roles, after requestSettingInfo succeeds, and after updateCode succeeds.
    private fun refreshCodeViews() {
        rl_fetch_code.setVisible(CacheManager.isCustomer() || CacheManager.isCustomerSuperC() || CacheManager.isSB() || CacheManager.isCE())
        divider_fetch_code.setVisible(CacheManager.isCustomer() || CacheManager.isCustomerSuperC() || CacheManager.isSB() || CacheManager.isCE())
        divider_fetch_code.setVisible(CacheManager.isCustomer() || CacheManager.isCustomerSuperC() || CacheManager.isSB() || CacheManager.isCE())
        divider_receive_code.hide()
        applyCodeSwitch(CacheManager.isFetchFlag(), true)
        applyCodeSwitch(CacheManager.isReceiveFlag(), false)
    }

    // s is a flag string. z set to true targets the pickup views and false targets the receive
    // views. "0" draws the closed icon with a hint about enabling, "1" draws the open icon, and
    // any other value leaves the views unchanged.
    private fun applyCodeSwitch(s: String, z: Boolean) {
        if (s == "0") {
            if (z) {
                this.tv_fetch_code_desc?.text = "开启后，下单后可查看取件码"
                this.iv_fetch_code?.setImageResource(R.drawable.icon_switch_close)
            } else {
                this.tv_receive_code_desc?.text = "开启后，收件人可收到短信签收码"
                this.iv_receive_code?.setImageResource(R.drawable.icon_switch_close)
            }
        } else if (s == "1") {
            if (z) {
                this.tv_fetch_code_desc?.text = "骑士上门时，提供取件码，确保正确取件"
                this.iv_fetch_code?.setImageResource(R.drawable.icon_switch_open)
            } else {
                this.tv_receive_code_desc?.text = "骑士送达时，提供签收码，确保安全签收"
                this.iv_receive_code?.setImageResource(R.drawable.icon_switch_open)
            }
        }
    }

    // Role branches are tried in order: supplier, customer, shop, then SB or CE. An account for
    // which only isCustomerSuperC is true enters none of them, but it still takes the customer
    // path of the block after them.
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        this.tv_base_title_center_text.text = "设置"
        // Suppliers see neither address, stock-up, code, voice-alert nor developer rows. The
        // password row is 72dp tall with a vertically centered title and no tip.
        if (CacheManager.isSupplier()) {
            rl_manage_address.hide()
            divider_manage_address.hide()
            rl_manage_oneclick_puborder.hide()
            divider_manage_oneclick.hide()
            rlStockUp.hide()
            dividerStockUp.hide()
            rl_fetch_code.hide()
            rl_receive_code.hide()
            divider_fetch_code.hide()
            divider_receive_code.hide()
            // The cast assumes the password row sits inside a LinearLayout. Any other parent
            // throws ClassCastException.
            val params = rl_change_pwd.layoutParams as LinearLayout.LayoutParams
            params.height = this.dp(72f)
            rl_change_pwd.layoutParams = params
            divider_change_pwd.hide()
            tv_update_pass_title.gravity = Gravity.CENTER_VERTICAL
            tv_update_pass_tip.hide()
            voiceAlertRl.hide()
            xbDeveloperRl.hide()
            setRiderBlockVisible(false)
        } else if (CacheManager.isCustomer()) {
            rl_manage_address.show()
            divider_manage_address.show()
            rl_manage_oneclick_puborder.hide()
            rlStockUp.hide()
            dividerStockUp.hide()
            divider_manage_oneclick.hide()
            rl_fetch_code.show()
            rl_receive_code.show()
            divider_fetch_code.show()
            divider_receive_code.show()
            val params = rl_change_pwd.layoutParams as LinearLayout.LayoutParams
            params.height = this.dp(72f)
            rl_change_pwd.layoutParams = params
            tv_update_pass_title.gravity = Gravity.CENTER_VERTICAL
            tv_update_pass_tip.hide()
            voiceAlertRl.show()
            voiceAlertDivider.show()
            divider_change_pwd.show()
            xbDeveloperRl.hide()
            setRiderBlockVisible(false)

            inviteCodeRl.show()

            // A non-empty bound name is shown as fixed text and the row is disabled. Otherwise the
            // arrow is shown and the row stays tappable to open InvitationCodeActivity.
            CacheManager.getAccountInfoModel().bd_info?.name.takeIf { !it.isNullOrEmpty() }?.let {
                inviteCodeArrow.hide()
                inviteCode.show()
                inviteCode.text = CacheManager.getAccountInfoModel().bd_info?.name
                inviteCodeRl.isEnabled = false
            } ?: kotlin.run {
                inviteCodeArrow.show()
                inviteCode.hide()
                inviteCodeRl.isEnabled = true
            }

        } else if (CacheManager.isShop()) {
            /*平台商家*/
            rl_manage_address.setVisible(CacheManager.getAccountInfoModel().is_platform_shop?.takeIf { 1 == it } != null)
            // The address row is visible only when is_platform_shop equals 1. A null or any other
            // value hides it.
            divider_manage_address.setVisible(CacheManager.getAccountInfoModel().is_platform_shop?.takeIf { 1 == it } != null)
            // The stock-up divider is shown only when prepare_time_switch is the string "1".
            if (CacheManager.getAccountInfoModel().prepare_time_switch == "1") {
                dividerStockUp.show()
            }
            rl_fetch_code.hide()
            rl_receive_code.hide()
            divider_fetch_code.hide()
            divider_receive_code.hide()
            val params = rl_change_pwd.layoutParams as LinearLayout.LayoutParams
            params.height = this.dp(72f)
            rl_change_pwd.layoutParams = params
            tv_update_pass_title.gravity = Gravity.CENTER_VERTICAL
            tv_update_pass_tip.hide()
            voiceAlertDivider.hide()
            divider_change_pwd.hide()
            xbDeveloperRl.hide()
            setRiderBlockVisible(true)
        } else if (CacheManager.isSB() || CacheManager.isCE()) {
            voiceAlertDivider.show()
            if (CacheManager.getAccountInfoModel().prepare_time_switch == "1") {
                dividerStockUp.show()
            }

            dividerStockUp.show()

            val params = rl_change_pwd.layoutParams as LinearLayout.LayoutParams
            params.height = this.dp(92f)
            rl_change_pwd.layoutParams = params
            divider_change_pwd.show()
            rl_manage_address.hide()
            divider_manage_address.hide()
            rl_fetch_code.show()
            divider_fetch_code.show()
            rl_receive_code.show()
            divider_receive_code.show()

            // A null flag skips the call, leaving the switch as laid out.
            CacheManager.getAccountInfoModel().is_open_pickup_code?.let {
                applyCodeSwitch(it, true)
            }

            CacheManager.getAccountInfoModel().is_open_complete_code?.let {
                applyCodeSwitch(it, false)
            }


            rl_check_update.hide()
            divider_check_update.hide()

            tv_update_pass_title.gravity = Gravity.NO_GRAVITY
            tv_update_pass_tip.show()
            // String templates print "null" for a missing individual_info, BD_name or BD_phone.
            tv_update_pass_tip.text =
                "若忘记密码，请您联系${CacheManager.getAccountInfoModel().individual_info?.BD_name} ${CacheManager.getAccountInfoModel().individual_info?.BD_phone}"
            setRiderBlockVisible(true)
        }
        // The shadow guide overlay exists only for customer roles.
        if (!CacheManager.isCustomer() && !CacheManager.isCustomerSuperC()) {
            rl_shadow_layout.hide()
        } else {
            refreshCodeViews()
            if (CacheManager.isSetGuideShow() == 1) {
                // post defers the work until after layout so top and measuredHeight hold real
                // values. For example, a row top of 300px plus a 120px header places v_guide_top
                // 420px high.
                rl_fetch_code.post {
                    v_guide_top.setViewHeight(
                        rl_fetch_code.top + layout_setting_top.measuredHeight
                    )
                    rl_shadow_layout.show()
                }
            } else {
                rl_shadow_layout.hide()
            }
        }

        // The direct-delivery row is shown only when person_direct_switch equals 1.
        rl_direct_delivery_code.setVisible(CacheManager.getAccountInfoModel().person_direct_switch == 1)
        // Only an explicit 0 draws the closed icon. A null or any other value draws the open icon.
        CacheManager.getAccountInfoModel().person_direct_switch_value?.takeIf {
            0 == it
        }?.run {
            iv_direct_delivery
                .setImageResource(R.drawable.icon_switch_close)
            tv_direct_delivery_desc.text = "提单页的专人直送选项默认关闭"
        } ?: run {
            iv_direct_delivery
                .setImageResource(R.drawable.icon_switch_open)
            tv_direct_delivery_desc.text = "提单页的专人直送选项默认开启"
        }
        // A missing value is stored as 1, matching the open icon.
        directSwitchValue =
            CacheManager.getAccountInfoModel().person_direct_switch_value
                ?: 1

        // A null is_appointment_faster becomes 0 here. The icon below is closed only for an
        // explicit 0.
        appointmentFaster =
            CacheManager.getAccountInfoModel().is_appointment_faster ?: 0
        CacheManager.getAccountInfoModel().is_appointment_faster?.takeIf { 0 == it }?.run {
            iv_speedup_pack
                .setImageResource(R.drawable.icon_switch_close)
        } ?: run {
            iv_speedup_pack
                .setImageResource(R.drawable.icon_switch_open)
        }
        // The speedup-pack row is visible only when is_show_appointment_faster equals 1, and its
        // description comes straight from the account tip.
        rl_speedup_pack.setVisible(CacheManager.getAccountInfoModel().is_show_appointment_faster == 1)
        tv_speedup_pack_desc.text = CacheManager.getAccountInfoModel().appointment_faster_tip
        // With default arguments, updateShopInfo runs as type 1 and toggles appointmentFaster.
        iv_speedup_pack.onSingleClick(500) { updateShopInfo() }
        tv_take_order_add_subtract.needBack = false
        // value is the new count and z is true for plus. isOpenOrClose is false here, so only the
        // count is sent and the packet switch state is left alone.
        tv_take_order_add_subtract.setNumberChangeListener { value: String, z: Boolean ->
            /*点击加减数值*/
            updateShopInfo(packageType, value, false)
            if (z) {
                if (packageType == 2) {
                    onStatEvent(this, StatEvent.setup_accept_num_plus)
                } else {
                    onStatEvent(this, StatEvent.setup_quality_num_plus)
                }
            } else {
                if (packageType == 2) {
                    onStatEvent(this, StatEvent.setup_accept_num_subtract)
                } else {
                    onStatEvent(this, StatEvent.setup_quality_num_subtract)
                }
            }
        }

        // The row starts hidden. showFasterPacket shows it when the model's is_show is "1".
        rl_speedup_packet.hide()

        // accept_faster wins over expect_faster. When both are null, packageType stays 0 and the
        // packet row stays hidden.
        when {
            CacheManager.getAccountInfoModel().accept_faster != null -> {
                packageType = 2
                // The counter's upper bound comes from the model's max_num, or 0 when it is
                // missing.
                tv_take_order_add_subtract.setMaxNumberSize(
                    CacheManager.getAccountInfoModel().accept_faster?.max_num ?: 0
                )
                val fasterPackgeModel =
                    CacheManager.getAccountInfoModel().accept_faster
                tv_speedup_packet_title.text = "接单加油包"
                tv_speedup_packet_desc.invisible()
                showFasterPacket(2, fasterPackgeModel)

            }
            CacheManager.getAccountInfoModel().expect_faster != null -> {
                packageType = 3
                tv_take_order_add_subtract.setMaxNumberSize(
                    CacheManager.getAccountInfoModel().expect_faster?.max_num ?: 0
                )
                val fasterPackgeModel =
                    CacheManager.getAccountInfoModel().expect_faster
                tv_speedup_packet_title.text = "时效加油包"
                tv_speedup_packet_desc.show()
                // Interpolates the minutes saved per packet.
                tv_speedup_packet_desc.text =
                    "1个加油包，每单可减少${fasterPackgeModel?.time}分钟接单时间"
                showFasterPacket(3, fasterPackgeModel)
            }
        }
        // Request code 4119 is the one onActivityResult checks to fill in the bound code.
        inviteCodeRl.onSingleClick(500) {
            onStatEvent(this, StatEvent.setup_bind_bd_input)
            startActivityForResult(
                Intent(
                    this,
                    InvitationCodeActivity::class.java
                ), 4119
            )

        }


    }

    // If is_show is "1" the row is shown. A positive num opens the switch, loads num into the
    // counter and sets speedupPacketOn to 1. For example, num 3 shows "3" with the counter
    // visible, while a null or 0 num closes the switch and hides the counter. A tap records type
    // in packageType, then toggles through updateShopInfo.
    private fun showFasterPacket(type: Int, model: AccountInfoModel.FasterPackgeModel?) {
        rl_speedup_packet.setVisible(model?.is_show == "1")
        tv_take_order_num.text = "加油包数量（${model?.price}元/个）"
        val num = if ((model?.num ?: 0) > 0) {
            iv_speedup_packet
                .setImageResource(R.drawable.icon_switch_open)
            tv_take_order_add_subtract.setNumber(
                model?.num.toString(),
                false
            )
            add_subtract_view.show()
            1
        } else {
            iv_speedup_packet
                .setImageResource(R.drawable.icon_switch_close)
            add_subtract_view.hide()
            0
        }
        speedupPacketOn = num
        iv_speedup_packet.onSingleClick(500) {
            setPackageType(type)
            updateShopInfo(packageType)
        }
    }

    private fun setRiderBlockVisible(z: Boolean) {
        dividerRiderBlock.setVisible(z)
    }

    // The click listener is replaced on every resume, so only one is ever attached.
    private fun setDeveloperEntryVisible(z: Boolean) {
        developerRl.setVisible(z)
        developerDivider.setVisible(z)
        developerRl.setOnClickListener {
            val context: Context = this
            val intent = Intent(context, DeveloperActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // Wires each row tap. Most rows use clickDelay with a 500 ms interval.
    private fun bindActions() {
        iv_base_title_left_img.setOnClickListener { finish() }
        // Storing 2 means the check for 1 in initViews no longer shows the guide.
        rl_shadow_layout.setOnClickListener {
            CacheManager.setSetGuideShow(2)
            rl_shadow_layout.hide()
        }
        // checkUpdateAction builds the handler that clickDelay runs on tap.
        rl_check_update.onSingleClick(500, UpgradeCheckClickListener(this))
        rl_about_us.onSingleClick(500) { openActivity(AboutUsActivity::class.java) }

        rl_login_out.onSingleClick(500) {
            CommonDialog.create(
                this@SettingsActivity,
                null,
                "是否确认要退出",
                "确认",
                R.color.color_main_theme,
                "取消",
                LogoutConfirmListener,
                LogoutCancelListener
            ).show()
        }
        rl_change_pwd.onSingleClick(500) {
            onStatEvent(this, StatEvent.settings_psw_click)
            ForgetPassWordActivity.start(this)
        }
        rl_manage_address.onSingleClick(500) {
            onStatEvent(this, StatEvent.settings_addr_click)
            AddressManageActivity.start(this, false)
        }

        // Customers flip the cached receive flag first, then send both cached flags. Views redraw
        // only after updateCode succeeds. SB and CE roles flip the local field and send both local
        // flags through updateCodeB. The tracking call logs the new value.
        iv_receive_code.onSingleClick(500) {
            when {
                CacheManager.isCustomer() || CacheManager.isCustomerSuperC() -> {
                    CacheManager.setReceiveFlag(CacheManager.isReceiveFlag().toggleFlag())
                    showLoading()
                    updateCode(
                        CacheManager.isFetchFlag(),
                        CacheManager.isReceiveFlag()
                    )
                    LogCenter.trackSetUpCompleteCodeClick(CacheManager.isReceiveFlag())
                }
                CacheManager.isSB() || CacheManager.isCE() -> {
                    setCompleteCodeFlag(completeCodeFlag.toggleFlag())
                    updateCodeB(pickupCodeFlag, completeCodeFlag)
                    LogCenter.trackSetUpCompleteCodeClick(completeCodeFlag)
                }
            }
        }
        // Mirrors the receive-code handler, but for the pickup flag.
        iv_fetch_code.onSingleClick(500) {
            when {
                CacheManager.isCustomer() || CacheManager.isCustomerSuperC() -> {
                    CacheManager.setFetchFlag(CacheManager.isFetchFlag().toggleFlag())
                    showLoading()
                    updateCode(
                        CacheManager.isFetchFlag(),
                        CacheManager.isReceiveFlag()
                    )
                    LogCenter.trackSetUpPickUpCodeClick(CacheManager.isFetchFlag())
                }
                CacheManager.isSB() || CacheManager.isCE() -> {
                    setPickupCodeFlag(pickupCodeFlag.toggleFlag())
                    updateCodeB(pickupCodeFlag, completeCodeFlag)
                    LogCenter.trackSetUpPickUpCodeClick(pickupCodeFlag)
                }
            }
        }
        // No interval is passed, so clickDelay uses its own default.
        rl_clear_cache.onSingleClick {
            CommonDialog.create(
                this@SettingsActivity,
                "确定清空本地缓存数据吗?",
                "确定",
                R.color.color_main_theme,
                "取消",
                ClearCacheConfirmListener,
                DialogDismissListener
            ).show()
        }
        voiceAlertRl.onSingleClick(500) {
            openActivity(VoiceAlertActivity::class.java)
        }
        privacySettingRl.onSingleClick(500) {
            val context: Context = this
            val intent = Intent(this, PrivacySettingActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        iv_direct_delivery.onSingleClick(500) {
            updateDirectDelivery()
        }
    }

    private fun setCompleteCodeFlag(s: String) {
        completeCodeFlag = s
    }

    private fun setPickupCodeFlag(s: String) {
        pickupCodeFlag = s
    }

    private fun setDirectSwitchValue(value: Int) {
        directSwitchValue = value
    }

    private fun setPackageType(value: Int) {
        packageType = value
    }

    // s is sent as the pickup flag and s1 as the complete flag. When the request yields true, both
    // switches redraw from the fields, which already hold the toggled value.
    private fun updateCodeB(s: String, s1: String) {
        val params = UpdateCodeBTaskParams(s, s1)
        lifecycleScope.launch {
            val result: Boolean? = network(this@SettingsActivity, params, UpdateCodeBTask::class.java)
            if (result == true) {
                applyCodeSwitch(pickupCodeFlag, true)
                applyCodeSwitch(completeCodeFlag, false)
            }
        }
    }

    // Sends the toggle of the current value. For example, directSwitchValue 1 sends "0", and on
    // errno 0 the value becomes 0, the icon closes, and the cached account is updated so the
    // screen rebuilds correctly next time. For a value other than 0 or 1, toggleFlag sends "0", no
    // branch redraws, but the value is still written back.
    private fun updateDirectDelivery() {
        lifecycleScope.launch {
            val model: BaseModel? = network(
                this@SettingsActivity,
                PersonDirectSwitchTaskParams(directSwitchValue.toString().toggleFlag()),
                PersonDirectSwitchTask::class.java
            )
            if (model?.errno == 0) {
                when (directSwitchValue) {
                    0 -> {
                        setDirectSwitchValue(1)
                        this@SettingsActivity.iv_direct_delivery?.setImageResource(
                            R.drawable.icon_switch_open
                        )
                        this@SettingsActivity.tv_direct_delivery_desc?.text = "提单页的专人直送选项默认开启"
                    }
                    1 -> {
                        setDirectSwitchValue(0)
                        this@SettingsActivity.iv_direct_delivery?.setImageResource(
                            R.drawable.icon_switch_close
                        )
                        this@SettingsActivity.tv_direct_delivery_desc?.text = "提单页的专人直送选项默认关闭"
                    }
                }
                CacheManager.getAccountInfoModel().person_direct_switch_value = directSwitchValue
            }
        }
    }

    // Progress is hidden in every callback. Views redraw only when the status is Success and the
    // result is true.
    private fun updateCode(s: String, s1: String) {
        NetworkClient.with(this).request(
            UpdateCodeTaskParams(s, s1),
            UpdateCodeTask::class.java
        ) { task: UpdateCodeTask ->
            hideLoading()
            task.response?.result?.let { result: Boolean ->
                if (task.resultStatus is SealedResponseResultStatus.Success && result) {
                    refreshCodeViews()
                }
            }
        }
    }

    // type 1 is the speedup pack and any other type is the faster packet. num is the switch state
    // to send and numberStr is the count. Turning a packet on (speedupPacketOn 0) gives num 1 and
    // numberStr "1" and resets the counter to 1. Turning it off gives num 0 and numberStr "0".
    // With isOpenOrClose false, num keeps speedupPacketOn and numberStr keeps the counter value.
    private fun updateShopInfo(
        type: Int? = 1,
        value: String = "",
        isOpenOrClose: Boolean? = true
    ) {
        var numberStr = value
        val num = if (type != 1) {
            if (isOpenOrClose == true) {
                numberStr = toggleValue(speedupPacketOn).toString()
                if (numberStr == "1") {
                    tv_take_order_add_subtract.setNumber(numberStr, false)
                }
                toggleValue(speedupPacketOn)
            } else {
                speedupPacketOn
            }
        } else {
            toggleValue(appointmentFaster)
        }
        lifecycleScope.launch {
            val model: BaseModel? = network(
                this@SettingsActivity,
                UpdateShopInfoTaskParams(
                    CacheManager.getAccountInfoModel().shop_id ?: "",
                    type,
                    num,
                    numberStr
                ), UpdateShopInfoTask::class.java
            )
            // Count-only changes stop here, so the switch icon and the stats are not touched.
            if (isOpenOrClose == false) {
                return@launch
            }
            if (model?.errno != 0) {
                return@launch
            }
            if (num == 1) {
                setSpeedupState(type, 1)
            } else {
                setSpeedupState(type, 0)
            }

        }
    }

    // For packets, this stores the state, shows or hides the counter, swaps the icon and logs an
    // accept or quality event chosen by packageType. For type 1, it stores appointmentFaster and
    // logs the receipt open or close event.
    private fun setSpeedupState(type: Int?, value: Int) {
        if (type != 1) {
            speedupPacketOn = value
            if (value == 0) {
                add_subtract_view.hide()
                iv_speedup_packet?.setImageResource(R.drawable.icon_switch_close)
                if (packageType == 2) {
                    onStatEvent(this, StatEvent.setup_accept_close)
                } else if (packageType == 3) {
                    onStatEvent(this, StatEvent.setup_quality_close)
                }
            } else {
                add_subtract_view.show()
                iv_speedup_packet?.setImageResource(R.drawable.icon_switch_open)
                if (packageType == 2) {
                    onStatEvent(this, StatEvent.setup_accept_open)
                } else if (packageType == 3) {
                    onStatEvent(this, StatEvent.setup_quality_open)
                }
            }
        } else {
            appointmentFaster = value
            if (value == 1) {
                iv_speedup_pack?.setImageResource(R.drawable.icon_switch_open)
                onStatEvent(this, StatEvent.setup_receipt_open)
            } else {
                iv_speedup_pack?.setImageResource(R.drawable.icon_switch_close)
                onStatEvent(this, StatEvent.setup_receipt_close)
            }
        }
    }

    // Only result code 200 with non-null data is handled, and every other result is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != 200 || data == null) {
            return
        }

        // A non-empty code is shown as fixed text and the row is disabled, matching the bound
        // state drawn in initViews.
        if (requestCode == 4119) {
            val invitationCode: String = data.getStringExtra("invitation_code")
            if (invitationCode.isNotEmpty()) {
                inviteCodeArrow.hide()
                inviteCode.show()
                inviteCode.text = data.getStringExtra("invitation_code")
                inviteCodeRl.isEnabled = false
            }
        }
    }

    // "0" becomes "1". Any other string, including "" and "1", becomes "0".
    private fun String.toggleFlag(): String {
        return if (this == "0") "1" else "0"
    }

    // 0 becomes 1, and every other value, such as 1 or 5, becomes 0.
    private fun toggleValue(value: Int): Int {
        return when (value) {
            0 -> 1
            else -> 0
        }
    }
}
