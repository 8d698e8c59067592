/*
 * Shows one rider's profile for an order. It reads the rider id, order id and two "1"/other flags
 * from the launching intent, loads the rider details, and binds them into the card, the tag cloud,
 * the call rows and the block button. The block button takes one of two paths. A blocked rider
 * gets a dialog whose unblock action calls the cancel task. Otherwise the server is asked whether
 * blocking is allowed, and a bottom sheet opens. Both paths end by calling loadRiderDetails again,
 * so the screen redraws from fresh data. riderInfo is the shared state: it is set only by a
 * successful load, and the block actions do nothing until it exists.
 */
package com.solrodor.merchant.orderdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.toPx
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.RiderInfoModel
import com.solrodor.merchant.network.netservice.RiderBlockCancelParams
import com.solrodor.merchant.network.netservice.RiderBlockCancelTask
import com.solrodor.merchant.network.netservice.RiderBlockableParams
import com.solrodor.merchant.network.netservice.RiderBlockableTask
import com.solrodor.merchant.network.netservice.RiderDetailsParams
import com.solrodor.merchant.network.netservice.RiderDetailsTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus.ResultError
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus.Success
import com.solrodor.merchant.settings.RiderBlockListActivity
import com.solrodor.merchant.settings.stockup.StockUpFunctionDialog
import com.solrodor.merchant.usercenter.CustomerServiceFragment
import com.solrodor.merchant.widget.tag.FlowTagAdapter
import com.solrodor.merchant.widget.tag.FlowTagLayout
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.network.NetworkClient

class RiderDetailsActivity : BaseActivity() {
    /**
     * Read once from intent extras in onCreate. The two flag strings are only ever compared with
     * "1", so null or any other value counts as "no".
     */
    private var riderId: String? = null
    private var orderId: String? = null
    private var isCanBlockRider: String? = null
    private var isPioneerRider: String? = null
    /**
     * Null until the first successful loadRiderDetails, and replaced on each later one. The block
     * button, the bottom sheet and the unblock request all read it.
     */
    var riderInfo: RiderInfoModel? = null
    /**
     * One adapter instance is kept for the whole activity, so each reload only swaps its data.
     */
    private val tagAdapter = RiderTagAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this)
        setContentView(R.layout.activity_rider_details)
        riderId = intent.getStringExtra("rider_id")
        orderId = intent.getStringExtra("order_id")
        isCanBlockRider = intent.getStringExtra("is_can_block_rider")
        isPioneerRider = intent.getStringExtra("is_pioneer_rider")
        // initViews runs first so the listeners exist before data arrives. loadRiderDetails then
        // quietly does nothing if the rider_id extra was absent.
        initViews()
        loadRiderDetails()
    }
    /**
     * Renders remark strings as tags with a random emoji icon. A null entry stands for "no remarks
     * yet" and is drawn as a placeholder line.
     */
    class RiderTagAdapter : FlowTagAdapter<String>() {
        private val emojiIcons = arrayOf(
            R.drawable.icon_emoji_zuichun,
            R.drawable.icon_emoji_xiaohuanghua,
            R.drawable.icon_emoji_xiangrikui,
            R.drawable.icon_emoji_ok,
            R.drawable.icon_emoji_meiguihua,
            R.drawable.icon_emoji_kaiixnxing,
            R.drawable.icon_emoji_guzhang,
            R.drawable.icon_emoji_fenhua,
            R.drawable.icon_emoji_dianzan,
            R.drawable.icon_emoji_baihe,
            R.drawable.icon_emoji_aixin,
            R.drawable.icon_emoji_aini,
        )
        /**
         * The id comes from the tag text's hash, so two identical remark strings get the same id.
         * It throws if no data has been set yet.
         */
        override fun getItemId(position: Int): Long {
            return super.getItems()!![position].hashCode().toLong()
        }

        override fun bindTag(position: Int, childIndex: Int, view: View?, tag: String?) {
            val textView = view!!.findViewById<TextView>(R.id.tv_tag)
            val iconView = view.findViewById<ImageView>(R.id.iv_icon)
            val padding = 15.toPx()
            // Null is the single placeholder entry that bindRiderInfo supplies for an empty remark
            // list. It shows fixed text with padding on both sides and no icon.
            if(tag == null) {
                textView.text = "该骑士暂未收到评价哦~"
                textView.setPadding(padding, 0, padding, 0)
                iconView.hide()
            }
            else {
                textView.text = tag
                iconView.show()
                textView.setPadding(padding, 0, 0, 0)
                // The icon is picked again on every bind, so the same tag can show a different
                // emoji after the data is set again.
                iconView.setImageResource(emojiIcons.random())
            }
        }

        override fun getItemLayout(position: Int): Int {
            return R.layout.item_flow_tag_rider_details
        }
    }

    @SuppressLint("HandlerLeak")
    val messageHandler = @SuppressLint("HandlerLeak")
    /**
     * Any message this handler receives hides the post-block popup. The only sender is
     * showBlockRiderSheet, which posts message 0 with a three-second delay.
     */
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            findViewById<TextView>(R.id.tv_pop).hide()
        }
    }

    override fun onDestroy() {
        // Drops a pending hide message so it cannot run findViewById against an activity that is
        // being destroyed.
        messageHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initViews() {

        // The block button stays visible only when the launching screen passed "1". Otherwise no
        // block or unblock action can be started here.
        if (isCanBlockRider != "1") {
            findViewById<TextView>(R.id.tv_button).hide()
        }
        if (isPioneerRider == "1") {
            findViewById<TextView>(R.id.pioneerRider).setVisible(true)
        } else {
            findViewById<TextView>(R.id.pioneerRider).setVisible(false)
        }
        // With the page scrolled to the top, the title bar is transparent with a white back icon
        // and a light button colour. Any nonzero scrollY shows the bar background and divider and
        // switches to the dark icon and grey text.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY != 0) {
                    findViewById<View>(R.id.view_line).show()
                    findViewById<View>(R.id.view_title_bg).show()
                    findViewById<ImageView>(R.id.iv_back)
                        .setImageResource(R.drawable.icon_title_back)
                    findViewById<TextView>(R.id.tv_button).setTextColor(
                        resources.getColor(
                            R.color.color_888888
                        )
                    )
                } else {
                    findViewById<View>(R.id.view_line).hide()
                    findViewById<View>(R.id.view_title_bg).hide()
                    findViewById<ImageView>(R.id.iv_back)
                        .setImageResource(R.drawable.icon_title_back_white)
                    findViewById<TextView>(R.id.tv_button).setTextColor(
                        resources.getColor(
                            R.color.color_ffe7e7e7
                        )
                    )
                }
            })
        findViewById<TextView>(R.id.tv_button).setOnClickListener {
            // Clicks are ignored until rider details have loaded at least once.
            riderInfo?.let {
                if (it.isBlock()) {
                    DialogBuilder.create(this)
                        .setMessage(getStringFromRID(R.string.string_rider_block_msg))
                        .addButton(
                            DialogButton(
                                name = "关闭",
                                style = ButtonStyle.Normal,
                                callback = { dialog -> dialog.dismiss() }
                            )
                        )
                        .addButton(
                            DialogButton(
                                name = "取消屏蔽",
                                style = ButtonStyle.Primary,
                                callback = { dialog ->
                                    requestUnblock()
                                    dialog.dismiss()
                                }
                            )
                        ).build()
                        .show()
                } else {
                    checkIsCanBlockRider()
                }

            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * riderId is non-null here because this is only reached once riderInfo exists, and
     * loadRiderDetails returns early when riderId is null. The loading indicator is hidden before
     * the result is examined, so it clears on every outcome.
     */
    private fun checkIsCanBlockRider() {
        showLoading()
        NetworkClient.with(this)
            .request(RiderBlockableParams(riderId!!), RiderBlockableTask::class.java) { task ->
                hideLoading()
                when (val status = task.resultStatus) {
                    is Success -> {
                        val data = status.guardResponse.result
                        if (data != null) {
                            // Only the presence of a result matters, not its contents: success
                            // with a non-null result opens the sheet.
                            showBlockRiderSheet()
                        }
                    }
                    is ResultError -> {
                        // Only error number 310001 produces a dialog. It shows the server's
                        // message and offers to open the rider block list. Every other error and
                        // status is ignored without feedback.
                        if (status.errNo == 310001) {
                            DialogBuilder.create(this)
                                .setMessage(status.errMsg)
                                .addButton(
                                    DialogButton(
                                        name = "取消",
                                        style = ButtonStyle.Normal,
                                        callback = { dialog -> dialog.dismiss() }
                                    )
                                )
                                .addButton(
                                    DialogButton(
                                        name = "去骑士黑名单",
                                        style = ButtonStyle.Primary,
                                        callback = { dialog ->
                                            val context: Context = this
                                            val intent = Intent(context, RiderBlockListActivity::class.java)
                                            if (context !is Activity) {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            }
                                            context.startActivity(intent)
                                            dialog.dismiss()
                                        }
                                    )
                                ).build()
                                .show()
                        }
                    }
                    else -> {
                        //do no thing
                    }
                }
            }
    }

    private fun showBlockRiderSheet() {
        // The sheet needs riderInfo, its block list and orderId all non-null. A screen opened
        // without an order_id extra throws here.
        val sheet = BlockRiderBottomSheet.newInstance(
            riderInfo?.riderBlockList!!,
            riderInfo!!,
            orderId!!
        )
        // The listener reports whether blocking happened. On true, the popup shows, a hide is
        // scheduled for 3000 ms later, and the details reload. The reload makes bindRiderInfo
        // switch the card to blocked styling.
        sheet.setOnBlockListener { blocked ->
            if (blocked) {
                findViewById<TextView>(R.id.tv_pop).show()
                // hide the popup again after three seconds
                messageHandler.sendEmptyMessageDelayed(0, 3000L)
                loadRiderDetails()
            }
        }
        sheet.show(this, "BlockRiderBottomSheet")
    }

    private fun requestUnblock() {
        // The request is sent only when both riderInfo and orderId are present. Unlike the other
        // requests it shows no loading indicator.
        riderInfo?.let { riderInfo ->
            orderId?.let { orderId ->
                NetworkClient.with(this)
                    .request(
                        RiderBlockCancelParams(
                            riderInfo.riderId!!,
                            riderInfo.riderName!!,
                            orderId
                        ),
                        RiderBlockCancelTask::class.java
                    ) { task ->
                        when (val status = task.resultStatus) {
                            is Success -> {
                                // A successful response with a null result leaves the screen
                                // unchanged. A non-null result triggers a reload so the button
                                // label returns to the block text.
                                status.guardResponse.result?.let {
                                    loadRiderDetails()
                                }
                            }
                            is ResultError -> {
                                showToast(status.errMsg)
                            }
                            else -> {
                                //do no thing
                            }
                        }
                    }
            }
        }
    }

    /**
     * Fetches rider details for riderId, with the order id passed along and possibly null. Only a
     * success with a non-null result replaces riderInfo and rebinds the views. An error toasts its
     * message, and the previous data stays on screen.
     */
    fun loadRiderDetails() {
        riderId?: return
        showLoading()
        NetworkClient.with(this)
            .request(RiderDetailsParams(riderId!!, orderId), RiderDetailsTask::class.java){ task->
                hideLoading()
                val ret = task.resultStatus
                when(ret) {
                    is Success->{
                        val data = ret.guardResponse.result
                        if(data != null) {
                            riderInfo = data
                            bindRiderInfo(data)
                        }
                    }
                    is ResultError-> showToast(ret.errMsg)
                    else->{}
                }

            }
    }
    /**
     * Rebinds every view and re-attaches the call and customer-service click listeners on each
     * load. The listeners capture the riderInfo passed in, not the field.
     */
    fun bindRiderInfo(riderInfo: RiderInfoModel) {

        findViewById<TextView>(R.id.tv_name).text = riderInfo.riderName //骑士名字
        // The server score is shown only when it parses as a nonzero integer. For example, "4" and
        // "-3" are shown as is, while "0", "4.5", "" or null fall back to the no_score string.
        findViewById<TextView>(R.id.tv_score).text = if (riderInfo.riderScore != null && riderInfo.riderScore!!.isNotEmpty() && isNumericScore(riderInfo.riderScore!!)) {
            riderInfo.riderScore
        } else {
            getStringFromRID(R.string.no_score)
        } //骑士评分

        findViewById<TextView>(R.id.tv_title).text = riderInfo.riderLevel
        // The call row is hidden only when refuse_contact equals 1. A null value or any other
        // number shows it.
        findViewById<LinearLayout>(R.id.ll_call_rider).setVisible(
           (riderInfo.refuse_contact==null) || (riderInfo.refuse_contact != 1)
        )
        findViewById<LinearLayout>(R.id.ll_call_rider).setOnClickListener {
            contactRider(riderInfo)
        }
        findViewById<LinearLayout>(R.id.ll_call_cs).setOnClickListener {
            val fragMgr = supportFragmentManager
            val trans = fragMgr.beginTransaction()
            // Any customer service fragment already attached under the same tag is removed in the
            // same transaction that adds the new one, so repeated taps never stack instances under
            // that tag. The new instance gets no arguments.
            val fragment =
                fragMgr.findFragmentByTag(CustomerServiceFragment::class.java.simpleName)
            if (fragment != null) {
                trans.remove(fragment)
            }
            val newFragment = CustomerServiceFragment::class.java.newInstance()
                .apply {
                    arguments = null
                }
            trans.add(newFragment, CustomerServiceFragment::class.java.simpleName)
            trans.commit()
        }
        val layout = findViewById<FlowTagLayout>(R.id.ftl_tags)
        layout.tagAdapter = tagAdapter
        // A null or empty remark list becomes a one-element list holding null, which
        // RiderTagAdapter draws as the "no reviews yet" placeholder.
        if (riderInfo.riderRemakList != null && riderInfo.riderRemakList!!.isNotEmpty()) {
            tagAdapter.setData(riderInfo.riderRemakList)
        } else {
            tagAdapter.setData(listOf(null))
        }
        // 正常的样式 1 屏蔽
        if(riderInfo.riderBlockStatus == "1") {
            // Blocked styling: unblock label, shield avatar, grey star and shield card background.
            // The customer service row and view2 are shown only in this state and hidden in the
            // normal one.
            findViewById<TextView>(R.id.tv_button).text = "取消屏蔽"
            findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.icon_knight_avatar_shield)
            findViewById<ImageView>(R.id.iv_start).setImageResource(R.drawable.icon_rider_info_grey_star)
            findViewById<ConstraintLayout>(R.id.cl_card).setBackgroundResource(R.drawable.bg_knight_detail_card_shield)
            findViewById<View>(R.id.view2).show()
            findViewById<LinearLayout>(R.id.ll_call_cs).show()
        }
        else {
            findViewById<TextView>(R.id.tv_button).text = "屏蔽骑士"
            findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.icon_knight_avatar)
            findViewById<ImageView>(R.id.iv_start).setImageResource(R.drawable.icon_star_red)
            findViewById<ConstraintLayout>(R.id.cl_card).setBackgroundResource(R.drawable.bg_knight_detail_card)
            findViewById<View>(R.id.view2).hide()
            findViewById<LinearLayout>(R.id.ll_call_cs).hide()
        }
    }

    private fun contactRider(riderInfo: RiderInfoModel?) {
        // When the rider's number is virtual ("1"), a privacy confirmation is shown first. Its
        // text starts with getVirtual_4rider, and only its confirm action goes on to callPhone.
        // Any other value dials straight through the confirmation in callPhone.
        if (riderInfo?.is_virtual == "1") {
            StockUpFunctionDialog.show(this,
                StockUpFunctionDialog.ConfigModel().apply {
                    topImageResourceId = R.drawable.icon_dianhua_yinsibaohu_tanchuang
                    title = "请确认您的手机号码"
                    msg = riderInfo.virtual_4rider + "该号码已被加密保护，请确认本机是该号码并拨打电话。"
                    cancelTitle = "取消"
                    okTitle = "立即拨打"
                    msgIsAlignmentCenter = false
                }, null, {
                // A missing phone becomes an empty string, which callPhone treats as nothing to
                // dial.
                callPhone(riderInfo?.riderPhone ?: "")
            }, null)
        } else {
         callPhone(riderInfo?.riderPhone ?: "")
        }
    }

    /**
     * Returns silently on an empty number. Otherwise it shows a confirmation dialog with the
     * number, and makeCall runs only after the user confirms.
     */
    fun callPhone(phone: String) {
        if (phone.isEmpty()) {
            return
        }
        CommonDialog.create(
            context = this,
            title = "拨打电话",
            msg = phone,
            okText = "确定",
            okTextColor = R.color.color_main_theme,
            cancelText = "取消",
            onCancel = { dialog, _ ->
                dialog.dismiss()
            },
            onConfirm = { dialog, _ ->
                dialog.dismiss()
                makeCall(this, phone)
            }).show()
    }

    /**
     * Returns true only for strings that parse as an Int other than zero. For example, "5" gives
     * true, while "0" gives false, and "5.0" throws NumberFormatException and gives false.
     */
    private fun isNumericScore(input: String): Boolean {
        return try {
            input.toInt() != 0
        } catch (e: NumberFormatException) {
            false
        }
    }
}
