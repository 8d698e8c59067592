/*
 * Shows the list of charge card options and hands the selected one to WalletChargeActivity.
 * onCreate sets up the views, attaches the helper listeners in this package, then requests the
 * card list. When the reply arrives, ChargeCardInfoCallback fills chargeInfoModel and the adapter,
 * so chargeInfoModel has no value until then. The helpers keep a reference to this activity and
 * use its internal members: ScrollOffsetListener reads and writes scrollOffset, and
 * ChargeSubmitClickListener reads the adapter's selection and chargeInfoModel. The close button
 * and a CLOSE_WALLET_CHARGE_CARD_CHOOSE event both set result 200 and finish.
 */
package com.solrodor.merchant.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.model.WalletChargeInfoModel
import com.solrodor.merchant.network.netservice.ChargeInfoListTask
import com.solrodor.merchant.network.netservice.ChargeInfoListTaskData
import com.solrodor.merchant.wallet.adapter.ChargeCardAdapter
import com.solrodor.merchant.widget.ErrorBlankView
import com.evrario.network.NetworkClient
import org.greenrobot.eventbus.Subscribe

class WalletChargeCardActivity : BaseActivity2() {
    /**
     * Only ChargeCardInfoCallback assigns this, after a successful reply with a non-null result.
     * Reading it before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var chargeInfoModel: WalletChargeInfoModel
    /**
     * Zero while the scroll view is at the top. ScrollOffsetListener stores the first non-zero
     * scrollY here, so the title is repainted once each time the view leaves the top.
     */
    internal var scrollOffset = 0
    private var titleVisible: Boolean = false

    internal val chargeCardAdapter = ChargeCardAdapter(this)
    /**
     * Only this class can assign these, and it keeps the initial values, so
     * ChargeSubmitClickListener always passes them unchanged.
     */
    var giftRule: String = ""
        private set
    var sourcePage: String = ""
        private set

    companion object {
        /**
         * The intent carries no extras, so shouldShowTitle returns false for screens opened this
         * way.
         */
        fun start(context: Context) {
            val intent = Intent(context, WalletChargeCardActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because every later step looks up views in this layout.
        setContentView(R.layout.activity_wallet_charge_card_layout)
        initView()
        initAction()
        requestChargeCardInfo()
    }

    private fun initView() {
        // Computed once here. ChargeSubmitClickListener calls shouldShowTitle again instead of
        // reading this field.
        titleVisible = shouldShowTitle()

        findViewById<FrameLayout>(R.id.fl_title).visibility = if (titleVisible) View.VISIBLE else View.GONE
        // Setting a listener makes the bar clickable, so taps on it are consumed instead of
        // passing through.
        findViewById<FrameLayout>(R.id.fl_title).setOnClickListener(NoOpClickListener)

        findViewById<RecyclerView>(R.id.rv_wallet_charge).apply {
            // A row direction with wrapping fills items left to right and starts a new row when
            // the current one is full, stretching the items in a row to equal height.
            layoutManager = FlexboxLayoutManager(this@WalletChargeCardActivity).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                alignItems = AlignItems.STRETCH
                justifyContent = JustifyContent.FLEX_START
            }
            adapter = chargeCardAdapter
            // Converts 20 dp to pixels: at a density of 3.0 this is 60 px of bottom gap per item.
            addItemDecoration(ItemSpaceDecoration((20 * resources.displayMetrics.density).toInt()))
        }

        // Retry runs requestChargeCardInfo again through ReloadAction.
        findViewById<ErrorBlankView>(R.id.ebv_wallet_charge).setOnRetryListener(ReloadAction(this))

        findViewById<NestedScrollView>(R.id.nsv_wallet_charge).run {
            setOnScrollChangeListener(ScrollOffsetListener(this@WalletChargeCardActivity))
        }
    }

    fun shouldShowTitle(): Boolean {
        return intent.getStringExtra("fromPage") == "WalletPaySettingActivity"
    }

    private fun initAction() {
        findViewById<ImageView>(R.id.iv_charge_close).setOnClickListener(ChargeCloseClickListener(this))
        findViewById<TextView>(R.id.iv_wallet_charge_rule).setOnClickListener(GiftRuleClickListener(this))
        findViewById<TextView>(R.id.tv_wallet_charge_next).setOnClickListener(ChargeSubmitClickListener(this))
    }

    /**
     * ReloadAction also calls this. Each call shows the loading indicator, and the callback
     * dismisses it before doing anything else.
     */
    internal fun requestChargeCardInfo() {
        showLoading()
        NetworkClient.with(this)
            .request(ChargeInfoListTaskData(), ChargeInfoListTask::class.java, ChargeCardInfoCallback(this))
    }

    @Subscribe
    override fun onEvent(event: Message) {
        if (event.type == Message.Type.CLOSE_WALLET_CHARGE_CARD_CHOOSE) {
            // Same result code as the close button.
            setResult(200)
            finish()
        } else {
            // Every other message type goes to the base class handler.
            super.onEvent(event)
        }
    }
}
