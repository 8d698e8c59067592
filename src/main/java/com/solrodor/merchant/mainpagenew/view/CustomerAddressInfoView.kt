/*
 * A home-page panel with two service tabs and two address rows (sender and receiver), all editing
 * one shared AddressInfoState. Tab clicks, location fixes, history picks and results from the
 * sender or receiver address pages each write into viewModel and then redraw, mostly through
 * refreshAddressModels. That method rebuilds both row models from the state, reapplies hints and
 * the row highlight, and reports the state, its modified flag and the tab through
 * onAddressInfoChange. Switching tabs animates translationY so the two rows trade vertical places.
 * The host must forward activity results to handleActivityResult, or chosen addresses never reach
 * the state.
 */
package com.solrodor.merchant.mainpagenew.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.amap.api.services.core.PoiItem
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.merchant.R
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.findActivity
import com.solrodor.merchant.ext.setDrawableResource
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoHelper
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.CommonlyAddressItemModel
import com.solrodor.merchant.model.CommonlyAddressModel
import com.solrodor.merchant.model.LogOrderInfoModel
import com.solrodor.merchant.model.toAddressInfoViewModel
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressInfoNewActivity
import com.solrodor.merchant.ext.onSingleClick

class CustomerAddressInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the first entry of the last non-empty history list given to setHistoryData; the
     * receiver row's history click copies it into viewModel.
     */
    var commonlyAddressModel: CommonlyAddressItemModel? = null

    private var hasLocation = false

    /**
     * Passed to showBackground on whichever row setViewClickedStatus highlights. updateTabLayout
     * raises it when no address is present, and tab switches, location updates and setDefaultTab
     * lower it again.
     */
    private var clickedFlag = false
    /**
     * Receives the shared state, AddressInfoHelper.isModified for it, and the current tab. It
     * fires after every refreshAddressModels and after each tab click.
     */
    var onAddressInfoChange: ((AddressInfoState, Boolean, TypeEnum) -> Unit)? = null
    /**
     * Sent to the address pages as the display city; it is kept apart from viewModel.cityName,
     * which travels inside the state copy.
     */
    var cityName: String? = null
    private var currentType: TypeEnum = TypeEnum.Give
    /**
     * The single mutable state behind both rows; itemClick hands the address pages only a copy of
     * one side, and edits come back through handleActivityResult.
     */
    val viewModel = AddressInfoState()

    /**
     * Inflation must come first so the findViewById calls in initView and initActions can find the
     * rows and tab buttons.
     */
    init {
        inflate(context, R.layout.layout_customer_address_info_view, this)
        initView()
        initActions()
    }

    private fun initActions() {
        // Creates order_info when absent, so the tab listeners' safe calls actually record
        // service_type instead of being skipped.
        if (LogOrderInfoModel.get().attr.order_info == null) {
            LogOrderInfoModel.get().attr.order_info = LogOrderInfoModel.OrderInfoModel()
        }
        // Clicks within 500 ms of the last one are ignored. A tab click restyles the buttons,
        // moves the rows and updates hints, then records the service label for logging.
        findViewById<TextView>(R.id.giveBtn).onSingleClick(500L) {
            applyGiveTab()
            LogOrderInfoModel.get().attr.order_info?.service_type = "帮我送"
            LogCenter.trackHomeServiceSwitch("帮我送")
        }
        findViewById<TextView>(R.id.takeBtn).onSingleClick(500L) {
            applyTakeTab()
            LogOrderInfoModel.get().attr.order_info?.service_type = "帮我取"
            LogCenter.trackHomeServiceSwitch("帮我取")
        }

        // Picking a history entry copies the remembered commonly used address into viewModel and
        // redraws; if no history was ever set, only the redraw runs.
        findViewById<AddressInfoItemView>(R.id.receiverView).historyClickBack = {
            commonlyAddressModel?.toAddressInfoViewModel(this.viewModel)

            refreshAddressModels()
        }
    }

    /**
     * Order matters: currentType is set before updateTabLayout and updateInputHints read it, and
     * clickedFlag is cleared only after the hints have passed it to the rows.
     */
    private fun applyGiveTab() {
        currentType = TypeEnum.Give
        seleSearchTextView((findViewById<TextView>(R.id.giveBtn)))
        unSeleSearchTextView((findViewById<TextView>(R.id.takeBtn)))
        updateTabLayout()
        updateInputHints()
        clickedFlag = false
        onAddressInfoChange?.invoke(viewModel, AddressInfoHelper.isModified(viewModel), currentType)
    }

    /**
     * Mirror of applyGiveTab for the take tab; neither one rebuilds the row models, which keep
     * whatever model they last had.
     */
    private fun applyTakeTab() {
        currentType = TypeEnum.Take
        unSeleSearchTextView((findViewById<TextView>(R.id.giveBtn)))
        seleSearchTextView((findViewById<TextView>(R.id.takeBtn)))
        updateTabLayout()
        updateInputHints()
        clickedFlag = false
        onAddressInfoChange?.invoke(viewModel, AddressInfoHelper.isModified(viewModel), currentType)
    }

    /**
     * Runs during construction while currentType is Give and onAddressInfoChange is still null, so
     * the first refresh reports nothing and the sender row starts highlighted.
     */
    private fun initView() {
        refreshAddressModels()
        updateDefaultTexts()
        setViewClickedStatus(true)
    }

    private var defaultSendText = ""
    private var defaultReceiverText = ""

    /**
     * In Take mode the prompts swap: the receiver row asks for the pickup address and the sender
     * row for the receiving address.
     */
    private fun updateDefaultTexts() {
        if (currentType == TypeEnum.Give) {
            defaultSendText = "填写寄件地址"
            defaultReceiverText = "填写收件地址"
        } else {
            defaultReceiverText = "填写取件地址"
            defaultSendText = "填写收件地址"
        }
        findViewById<AddressInfoItemView>(R.id.sendView).setDefaultAddressInfo(defaultSendText)
        findViewById<AddressInfoItemView>(R.id.receiverView).setDefaultAddressInfo(defaultReceiverText)
    }

    /**
     * true highlights the sender row and clears the receiver; false does the opposite. The current
     * clickedFlag goes to the highlighted row.
     */
    private fun setViewClickedStatus(tag: Boolean) {
        if (tag) {
            findViewById<AddressInfoItemView>(R.id.sendView).showBackground(clickedFlag)
            findViewById<AddressInfoItemView>(R.id.receiverView).hideBackground()
        } else {
            findViewById<AddressInfoItemView>(R.id.sendView).hideBackground()
            findViewById<AddressInfoItemView>(R.id.receiverView).showBackground(clickedFlag)
        }

    }

    fun resetSendView() {
        findViewById<AddressInfoItemView>(R.id.sendView).showLoading()
    }

    /**
     * The branch is chosen by the type reported by the tapped row, not by the tab. Nothing happens
     * when the context has no activity.
     */
    private fun itemClick(type: TypeEnum) {
        val activity = context.findActivity() ?: return
        // The logged service label follows the tab, whichever row was tapped.
        val serviceType = if (currentType == TypeEnum.Give) "帮我送" else "帮我取"
        when (type) {
            TypeEnum.Give -> {
                setViewClickedStatus(true)
                LogCenter.trackAddressEntryClick("首页", serviceType, "寄件")
                // Each page gets its own side only, as AddressInfoView hands it.
                SenderAddressInfoNewActivity.startSenderAddressForResult(
                    activity,
                    AddressInfoState(senderAddress = viewModel.senderAddress, senderHouseNumber = viewModel.senderHouseNumber,
                        senderLatitude = viewModel.senderLatitude, senderLongitude = viewModel.senderLongitude,
                        senderContactsName = viewModel.senderContactsName, senderContactsPhone = viewModel.senderContactsPhone,
                        cityName = viewModel.cityName),
                    isGetForMe = currentType == TypeEnum.Give,
                    displayCityName = cityName,
                    defaultAddress = "首页"
                )
            }

            TypeEnum.Take -> {
                setViewClickedStatus(false)
                LogCenter.trackAddressEntryClick("首页", serviceType, "收件")
                // Unlike the sender copy, the receiver copy also carries serviceType and
                // extensionPhone; selfPick is true only on the give tab.
                ReceiverAddressInfoNewActivity.fillFromViewModel(
                    activity,
                    AddressInfoState(receiverAddress = viewModel.receiverAddress, receiverHouseNumber = viewModel.receiverHouseNumber,
                        receiverLatitude = viewModel.receiverLatitude, receiverLongitude = viewModel.receiverLongitude,
                        receiverContactsName = viewModel.receiverContactsName, receiverContactsPhone = viewModel.receiverContactsPhone,
                        cityName = viewModel.cityName, serviceType = viewModel.serviceType, extensionPhone = viewModel.extensionPhone),
                    selfPick = currentType == TypeEnum.Give,
                    city = cityName,
                    "首页"
                )
            }

            else -> {}
        }
    }

    /**
     * Selected look is the tab indicator drawable with 16dp bold text; unSeleSearchTextView undoes
     * it with no drawable and 14dp normal text.
     */
    private fun seleSearchTextView(searchView: TextView) {
        searchView.setDrawableResource(R.drawable.icon_address_tab_selected)
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        searchView.setTypeface(null, Typeface.BOLD)
    }

    private fun unSeleSearchTextView(searchView: TextView) {
        searchView.setCompoundDrawables(null, null, null, null)
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        searchView.setTypeface(null, Typeface.NORMAL)
    }

    // 更新布局的 translationY
    private fun updateTabLayout() {
        // Give sends both rows back to translationY 0, their laid-out places.
        if (currentType == TypeEnum.Give) {
            if (!AddressInfoHelper.isAddressComplete(viewModel) && !AddressInfoHelper.hasAddress(
                    viewModel
                )
            ) {
                // clickedFlag holds true until the caller has applied the hints for the new tab;
                // the caller then resets it to false.
                clickedFlag = true
                findViewById<AddressInfoItemView>(R.id.receiverView).hideBackground()
            }
            animateTranslationY(findViewById<AddressInfoItemView>(R.id.sendView), 0f, 250L)
            animateTranslationY(findViewById<AddressInfoItemView>(R.id.receiverView), 0f, 250L)
        } else if (currentType == TypeEnum.Take) {
            if (!AddressInfoHelper.isAddressComplete(viewModel) && !AddressInfoHelper.hasAddress(
                    viewModel
                )
            ) {
                clickedFlag = true
                findViewById<AddressInfoItemView>(R.id.sendView).hideBackground()
            }
            // Take swaps the rows. For example, with a 120 px receiver and a 100 px sender, the
            // sender moves down 120 and the receiver up 100. Before the first measure both heights
            // are 0, so nothing moves.
            animateTranslationY(
                findViewById<AddressInfoItemView>(R.id.sendView),
                findViewById<AddressInfoItemView>(R.id.receiverView).measuredHeight.toFloat(),
                250L
            )
            animateTranslationY(
                findViewById<AddressInfoItemView>(R.id.receiverView),
                -findViewById<AddressInfoItemView>(R.id.sendView).measuredHeight.toFloat(),
                250L
            )
        }
    }

    /**
     * ObjectAnimator 补间动画
     */
    private fun animateTranslationY(view: View, translationY: Float, duration: Long) {
        // Given one value, the animator runs from the view's current translationY, so a quick
        // second tab click starts wherever the previous run left the view.
        val animator = ObjectAnimator.ofFloat(view, "TranslationY", translationY).apply {
            this.duration = duration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                }
            })
        }
        animator.start()
    }

    /**
     * Returns true for either of the two request codes handled here, even when nothing was
     * applied, and false otherwise so the host can route the result elsewhere.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        when (requestCode) {
            4097 -> {
                // A null intent or an empty or missing result_addr leaves the state untouched.
                if (intent?.getStringExtra("result_addr")
                        .isNullOrEmpty()
                ) return true
                AddressInfoHelper.applySenderResult(this.viewModel, intent)
                refreshAddressModels()
            }

            4098 -> {
                if (intent?.getStringExtra("result_addr")
                        .isNullOrEmpty()
                ) return true

                AddressInfoHelper.applyReceiverResult(this.viewModel, intent)
                // After a receiver result, the receiver row's history list is hidden before the
                // redraw.
                findViewById<AddressInfoItemView>(R.id.receiverView).hideHistory()
                refreshAddressModels()
            }

            else -> return false
        }
        return true
    }

    /**
     * The sender item is rebuilt first; a full refresh then updates the receiver, the hints and
     * the listener.
     */
    fun setDefaultAddress(model: AddressListItemModel) {
        AddressInfoHelper.applyAddressListItem(this.viewModel, model)
        findViewById<AddressInfoItemView>(R.id.sendView).model = (
            AddressInfoHelper.createSenderModel(this.viewModel, onEditClick = {
                itemClick(it)
            })
        )
        refreshAddressModels()
    }

    /**
     * Every edit path ends here. Edit clicks from both rows route back to itemClick, and the hints
     * are recomputed before the listener sees the new state.
     */
    private fun refreshAddressModels() {
        findViewById<AddressInfoItemView>(R.id.sendView).model =
            AddressInfoHelper.createSenderModel(
                this.viewModel,
                onEditClick = { itemClick(it) })
        findViewById<AddressInfoItemView>(R.id.receiverView).model = (
            AddressInfoHelper.createReceiverModel(
                viewModel,
                onEditClick = {
                    itemClick(it)
                })
        )
        updateInputHints()
        scheduleIdleCheck()
        onAddressInfoChange?.invoke(viewModel, AddressInfoHelper.isModified(viewModel), currentType)
    }

    // Only in the "take" mode an idle handler is queued on the main looper
    private fun scheduleIdleCheck() {
        if (currentType == TypeEnum.Take) {
            Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    // Returning false removes the handler after its first idle pass, so each
                    // refresh in Take mode queues a fresh one.
                    return false
                }
            })
        }
    }

    /**
     * Both overloads mark a location as known and let AddressInfoHelper fill viewModel. They lower
     * clickedFlag before the redraw, so the highlight is drawn without it.
     */
    fun setLocation(location: SFLocation) {
        hasLocation = true
        AddressInfoHelper.applyLocation(viewModel, location)
        clickedFlag = false
        refreshAddressModels()
    }

    fun setLocation(poi: PoiItem) {
        hasLocation = true
        AddressInfoHelper.applyLocation(viewModel, poi)
        clickedFlag = false
        refreshAddressModels()
    }

    /**
     * Each tab's two highlight checks exclude each other. On Give, an incomplete address
     * highlights the sender, while complete with no hasAddress highlights the receiver. On Take,
     * no address highlights the receiver, while an address that is not complete highlights the
     * sender. When neither holds, the earlier highlight stays.
     */
    private fun updateInputHints() {
        if (currentType == TypeEnum.Give) {
            if (!AddressInfoHelper.hasContactInfo(viewModel)) {
                // Both tabs set the contact prompt on sendView; only the text differs.
                findViewById<AddressInfoItemView>(R.id.sendView).setInfoStr("填写寄件人信息")
            }
            if (!AddressInfoHelper.isAddressComplete(viewModel)) {
                setViewClickedStatus(true)
            }
            if (AddressInfoHelper.hasAddress(viewModel)
                && !AddressInfoHelper.hasContactInfo(viewModel)
                && viewModel.addressDetail.isNotEmpty()
            ) {
                findViewById<AddressInfoItemView>(R.id.sendView).showTip("填写寄件人信息")
            }
            if (AddressInfoHelper.isAddressComplete(viewModel) && !AddressInfoHelper.hasAddress(
                    viewModel
                )
            ) {
                setViewClickedStatus(false)
            }
            trackCompletion("帮我送")
        } else {
            if (!AddressInfoHelper.hasContactInfo(viewModel)) {
                findViewById<AddressInfoItemView>(R.id.sendView).setInfoStr("填写收件人信息")
            }
            if (!AddressInfoHelper.hasAddress(viewModel)) {
                setViewClickedStatus(false)
            }

            if (AddressInfoHelper.hasAddress(viewModel)
                && !AddressInfoHelper.hasContactInfo(viewModel)
                && viewModel.addressDetail.isNotEmpty()
            ) {
                findViewById<AddressInfoItemView>(R.id.sendView).showTip("填写收件人信息")
            }

            if (AddressInfoHelper.hasAddress(viewModel)
                && !AddressInfoHelper.isAddressComplete(viewModel)
            ) {
                setViewClickedStatus(true)
            }
            trackCompletion("帮我取")
        }
        // Default texts are reapplied last, after the tab-dependent hints.
        updateDefaultTexts()
    }

    /**
     * Called on every hint update, so each redraw with a complete address logs the completion
     * events again.
     */
    private fun trackCompletion(serviceType: String) {
        if (AddressInfoHelper.isAddressComplete(viewModel)
        ) LogCenter.trackHomeSenderComplete(serviceType)
        if (AddressInfoHelper.isAddressComplete(viewModel)
        ) LogCenter.trackHomeReceiverComplete(serviceType)
    }

    @SuppressLint("SetTextI18n")
    fun setHistoryData(addressModel: CommonlyAddressModel) {
        // A null or empty list changes nothing and keeps any earlier commonlyAddressModel.
        // Otherwise only the first entry is remembered, while the row receives the whole model.
        if (!addressModel.data.isNullOrEmpty()) {
            commonlyAddressModel = addressModel.data!!.first()
            findViewById<AddressInfoItemView>(R.id.receiverView).setHistoryData(addressModel)
        }
    }

    /**
     * Lets the host edit the shared state in place; the refresh afterwards pushes the change to
     * the rows and the listener.
     */
    fun updateViewModel(block: AddressInfoState.() -> Unit) {
        block(viewModel)
        refreshAddressModels()
    }

    /**
     * Clears the state, expands both rows and returns to the give tab, whose refresh redraws the
     * rows from the cleared state.
     */
    fun resetAddress() {
        viewModel.reset()
        findViewById<AddressInfoItemView>(R.id.sendView).setExpanded(true)
        findViewById<AddressInfoItemView>(R.id.receiverView).setExpanded()
        setDefaultTab(true)
    }

    /**
     * Unlike a tab click, this goes through refreshAddressModels, so row models are rebuilt. It
     * logs nothing and leaves order_info alone.
     */
    fun setDefaultTab(isGiveTag: Boolean) {
        if (isGiveTag) {
            currentType = TypeEnum.Give
            seleSearchTextView((findViewById<TextView>(R.id.giveBtn)))
            unSeleSearchTextView((findViewById<TextView>(R.id.takeBtn)))
        } else {
            currentType = TypeEnum.Take
            unSeleSearchTextView((findViewById<TextView>(R.id.giveBtn)))
            seleSearchTextView((findViewById<TextView>(R.id.takeBtn)))
        }
        updateTabLayout()
        refreshAddressModels()
        clickedFlag = false
    }

    /**
     * Each tab carries a fixed string code, exposed through getValue.
     */
    enum class TypeEnum(private val value: String) {
        Give("1"),
        Take("7"),
        ;

        fun getValue(): String {
            return value
        }
    }
}
