/*
 * Edits the sender's name, phone, picked address and house number for an order, and shares all of
 * that state through companion-object fields instead of Intent extras. A start function fills
 * those fields and then launches the page with request code 4097. On the first idle moment the
 * form is filled from the fields, and confirming writes the trimmed form back into them. The
 * address can change in two ways: through an EventBus AddressListItemModel event, or through the
 * smart-address paths, which fill the form and check the service range. Leaving with unsaved
 * differences shows a confirm dialog first.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_RECEIVE
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_SEND
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.clearClipBoardInfo
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.requestOutRange
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.smartAddressCase
import com.solrodor.merchant.common.smartModelToAddressModel
import com.solrodor.merchant.common.toSugActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.SmartAdrressModel
import com.solrodor.merchant.smart.SmartAddressDialogFragment
import com.solrodor.merchant.smart.SmartSugFragment
import com.solrodor.merchant.widget.ScrollChangeCallback
import kotlinx.android.synthetic.main.activity_sender_address_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SenderAddressInfoActivity : BaseActivity2() {

    /**
     * The fields are static, so every launch shares them and each start function overwrites them.
     * The sender* fields hold the current values, which submitAddress and fillSenderInfo
     * overwrite. senderAddr, senderAddrDetail, sourceName and sourcePhone keep the opening values
     * that isEditing compares against. A latitude or longitude of -1.0 marks an unknown
     * coordinate, and onEvent falls back to the same value.
     */
    companion object {
        var cityName = ""
        var address = ""
        var houseNumber = ""
        var latitude = -1.0
        var longitude = -1.0
        var senderName = ""
        var senderPhone = ""
        var senderAddr = ""
        var senderAddrDetail = ""
        var sourceName = ""
        var sourcePhone = ""
        var isGetForMe = true
        var extensionPhone = ""

        /**
         * Always resets isGetForMe to true and extensionPhone to "". The result returns to the
         * fragment's onActivityResult under code 4097.
         */
        fun startFromFragment(fragment: Fragment, orderCityName: String, senderAddr: String, senderAddrDetail: String, latitudeValue: Double, longitudeValue: Double, senderName: String, senderPhone: String) {
            cityName = orderCityName
            address = senderAddr
            houseNumber = senderAddrDetail
            latitude = latitudeValue
            longitude = longitudeValue
            this.senderName = senderName
            this.senderPhone = senderPhone
            this.senderAddr = senderAddr
            this.senderAddrDetail = senderAddrDetail
            sourceName = senderName
            sourcePhone = senderPhone
            isGetForMe = true
            extensionPhone = ""
            fragment.startActivityForResult(Intent(fragment.activity, SenderAddressInfoActivity::class.java), 4097)
        }

        /**
         * A null isGetForMe leaves the value from an earlier launch in place, while
         * startFromFragment always forces it to true.
         */
        fun startFromActivity(activity: Activity, orderCityName: String, senderAddr: String, senderAddrDetail: String, latitudeValue: Double, longitudeValue: Double, senderName: String, senderPhone: String, isGetForMe: Boolean? = null, extensionPhone: String = "") {
            cityName = orderCityName
            address = senderAddr
            houseNumber = senderAddrDetail
            latitude = latitudeValue
            longitude = longitudeValue
            this.senderName = senderName
            this.senderPhone = senderPhone
            this.senderAddr = senderAddr
            this.senderAddrDetail = senderAddrDetail
            sourceName = senderName
            sourcePhone = senderPhone
            this.extensionPhone = extensionPhone
            // Only a non-null argument overwrites the shared flag.
            isGetForMe?.let {
                this.isGetForMe = it
            }
            // setResult on this page carries no Intent, so the edited values live only in the
            // companion fields.
            activity.startActivityForResult(Intent(activity, SenderAddressInfoActivity::class.java), 4097)
        }
    }

    /**
     * Flipped only by CheckBoxClickListener; the check icon mirrors it.
     */
    private var checked = false
    private var searchText = ""
    var smartDialog: SmartAddressDialogFragment? = SmartAddressDialogFragment()
    private val obtainSmartDialog: () -> SmartAddressDialogFragment? = {
        smartDialog
    }
    private var fragmentManager: FragmentManager? = supportFragmentManager
    /**
     * Drops an insertion only when it is exactly one space. Pasted text that contains spaces among
     * other characters passes unchanged.
     */
    private val spaceFilter = InputFilter { source, _, _, _, _, _ -> return@InputFilter if (source == " ") "" else source }

    init {
        setTitleText("寄件人信息")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_address_info)
        // Paired with the unregister in onDestroy, so onEvent receives address events only while
        // this activity exists.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed while the form differs from the opening values, so the discard
        // dialog appears instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditing()) {
            saveEdit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initView() {
        // Returning false removes the handler after it runs once, so the form is filled a single
        // time, when the main queue first goes idle after onCreate.
        val initIdleHandler = MessageQueue.IdleHandler {
            onIdle()
            false
        }
        Looper.myQueue().addIdleHandler(initIdleHandler)
        titleBar().getmLeftView().setOnClickListener(BackClickListener(this))
        tv_address_edit_poi.setOnClickListener(SugEnterClickListener(this))
        iv_address_edit_check.setOnClickListener(CheckBoxClickListener(this))
        btn_address_edit_confirm.setOnClickListener(ConfirmClickListener(this))
        scroll_address_edit.scrollViewListener = ScrollChangeListener(this)
        et_address_edit_detail.addTextChangedListener(InputTextWatcher(this))
    }

    private fun onIdle() {
        initViewValue()
    }

    /**
     * Reads the companion fields, so the form shows whatever the start function stored.
     */
    private fun initViewValue() {
        et_address_edit_name.setText(senderName)
        et_address_edit_phone.setText(senderPhone)
        tv_address_edit_poi.text = address
        et_address_edit_detail.setText(houseNumber)
    }

    /**
     * Only the POI text is required; name and phone may be empty when confirming.
     */
    private fun canConfirm(): Boolean {
        return tv_address_edit_poi.text.isNotEmpty()
    }

    /**
     * Address, coordinates and city are already in the companion fields from onEvent or
     * fillSenderInfo. Only the three typed fields are copied here, trimmed.
     */
    private fun submitAddress() {
        houseNumber = et_address_edit_detail.text.toString().trim()
        senderName = et_address_edit_name.text.toString().trim()
        senderPhone = et_address_edit_phone.text.toString().trim()
        onSaveSuccess()
    }

    private fun onSaveSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Compares the form with the values the page was opened with
    private fun isEditing(): Boolean {
        // The POI text is compared untrimmed and the other fields trimmed. For example, adding a
        // trailing space to the name does not count as an edit.
        return tv_address_edit_poi.text.toString() != senderAddr ||
                et_address_edit_detail.text.toString().trim() != senderAddrDetail ||
                et_address_edit_name.text.toString().trim() != sourceName ||
                et_address_edit_phone.text.toString().trim() != sourcePhone
    }

    /**
     * The dialog has no title or message. OK finishes without saving anything, and Cancel only
     * dismisses it.
     */
    private fun saveEdit() {
        AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, DialogFinishListener(this))
                .setNegativeButton(android.R.string.cancel, DialogDismissListener)
                .show()
    }

    /**
     * The call with the activity as first argument resolves to the imported top-level function
     * because the argument lists differ. The page submits only when a city comes back. An empty
     * city hides the loading indicator and leaves the page open.
     */
    private fun getCityWithLatLng(latitude: Double, longitude: Double) {
        getCityWithLatLng(this, latitude, longitude, { result, city ->
            hideLoading()
            if (city.isNotEmpty()) {
                cityName = city
                hideLoading()
                submitAddress()
            }
        })
    }

    /**
     * The sug list offers three actions. The first fills the form and opens the sug activity. The
     * second opens the map search with the parsed address and the first sug entry. The third takes
     * the tapped PoiItem through the range check.
     */
    private fun showSmartCaseSugData(model: SmartAdrressModel, city: String, datas: List<PoiItem>) {
        // The range type follows isGetForMe here, while setSmartCaseData always checks with the
        // send type.
        val type = if (isGetForMe) OUTRANGE_ADDRESS_TYPE_SEND else OUTRANGE_ADDRESS_TYPE_RECEIVE
        val sugFragment = SmartSugFragment()
        sugFragment.show(
                model.identify_info?.address,
                datas,
                this,
                supportFragmentManager,
                {
                    sugFragment.dismiss()
                    setData(model)
                    toSugActivity(this@SenderAddressInfoActivity, model, city, type, isGetForMe)
                },
                {
                    this@SenderAddressInfoActivity.startActivity(Intent(this@SenderAddressInfoActivity, SearchLocationBymapActivity::class.java).apply {
                        putExtra("searchStr", model.identify_info?.address)
                        putExtra("isGetForMe", SenderAddressInfoNewActivity.defaultChecked)
                        putExtra("searchModel", smartModelToAddressModel(model.sug_list?.first()))
                        putExtra("choiceType", type)
                    })
                },
                {
                    sugFragment.dismiss()
                    setSmartCaseData(model, city, it)
                })
    }

    /**
     * The form gets the parsed name, phone and house number at once. The POI's title and
     * coordinates are applied only in the in-range callback. Otherwise a toast shows the message
     * and the stored address stays unchanged.
     */
    private fun setSmartCaseData(model: SmartAdrressModel, cityName: String, item: PoiItem) {
        setData(model)
        requestOutRange(this, cityName, item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), OUTRANGE_ADDRESS_TYPE_SEND, {
            fillSenderInfo(model, cityName, item)
        }, { msg -> showCenterToast(msg) })
    }

    /**
     * Updates the POI text and the companion fields but no edit texts. setData has already put the
     * same name, phone and house number in the form, and submitAddress reads them from there.
     */
    private fun fillSenderInfo(model: SmartAdrressModel, city: String, it: PoiItem) {
        tv_address_edit_poi.text = it.title
        address = it.title
        houseNumber = model.identify_info?.house_number ?: ""
        latitude = it.latLonPoint.latitude
        longitude = it.latLonPoint.longitude
        senderName = model.identify_info?.name ?: ""
        senderPhone = model.identify_info?.phone ?: ""
        cityName = city
        searchText = ""
    }

    /**
     * Any AddressListItemModel posted on the default bus lands here. A missing city becomes "",
     * and confirm then resolves the city from the coordinates before submitting.
     */
    @Subscribe
    fun onEvent(event: AddressListItemModel) {
        latitude = event.latitude ?: -1.0
        longitude = event.longitude ?: -1.0
        address = event.address ?: ""
        cityName = event.city_name ?: ""
        tv_address_edit_poi.text = address
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each tap logs the stat event and then flips the flag and its icon.
     */
    private class CheckBoxClickListener(val activity: SenderAddressInfoActivity) : View.OnClickListener {
        override fun onClick(it: View) {
            onStatEvent(activity, StatEvent.commonaddress_check)
            if (activity.checked) {
                activity.checked = false
                activity.iv_address_edit_check.setBackgroundResource(R.drawable.icon_round_unselected)
            } else {
                activity.checked = true
                activity.iv_address_edit_check.setBackgroundResource(R.drawable.icon_round_selected)
            }
        }
    }

    /**
     * Launches with request code 4113. This class's onActivityResult only calls super and handles
     * no request code itself.
     */
    private class SugEnterClickListener(
            val activity: SenderAddressInfoActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            onStatEvent(activity, StatEvent.sender_sug_enter)
            activity.startActivityForResult(Intent(activity, ReceiverAddressSugActivity::class.java).apply {
                putExtra("shopID", CacheManager.getPublishInfoModel().shop_id.toString())
                putExtra("isGetForMe", isGetForMe)
                putExtra("addr", activity.tv_address_edit_poi.text.toString().trim())
            }, 4113)
        }
    }

    private class ScrollChangeListener(val activity: SenderAddressInfoActivity) : ScrollChangeCallback {
        override fun onScrollChanged(
                scrollView: ScrollView,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
        ) {
            // The title fades in linearly over the first 30dp of scrolling. For example, if
            // dp2px(30f) is 90px, a scrollY of 45 gives alpha 0.5, and any scroll of 90px or more
            // gives 1.
            if (activity.scroll_address_edit.scrollY >= dp2px(30f)) {
                activity.titleBar().getmMidView().alpha = 1F
            } else {
                activity.titleBar().getmMidView().alpha = activity.scroll_address_edit.scrollY / dp2px(30f).toFloat()
            }
        }
    }

    /**
     * Stateless, so one shared object serves every dialog.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    private class ConfirmClickListener(val activity: SenderAddressInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Without a picked address the tap is ignored silently, and no stat event is logged.
            if (!activity.canConfirm()) return
            onStatEvent(activity, StatEvent.sender_confirm_click)
            // An empty city sends the tap through reverse geocoding first; otherwise it submits
            // directly.
            if (cityName.isEmpty()) {
                activity.getCityWithLatLng(latitude, longitude)
            } else {
                activity.submitAddress()
            }
        }
    }

    private class DialogFinishListener(val activity: SenderAddressInfoActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            activity.finish()
        }
    }

    private class BackClickListener(val activity: SenderAddressInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (activity.isEditing()) {
                activity.saveEdit()
            } else {
                activity.finish()
            }
        }
    }

    /**
     * A non-null result copies the trimmed form into the companion fields and finishes with
     * RESULT_OK. onRequestEnd hides the loading indicator on every outcome.
     */
    private class RequestAddAddressInfoConfig(
            val activity: SenderAddressInfoActivity
    ) : (NetworkDsl<BaseResponse<Boolean>>) -> Unit {
        override fun invoke(receiver: NetworkDsl<BaseResponse<Boolean>>) {
            receiver.onSuccess {
                if (it.result != null) {
                    houseNumber = activity.et_address_edit_detail.text.toString().trim()
                    senderName = activity.et_address_edit_name.text.toString().trim()
                    senderPhone = activity.et_address_edit_phone.text.toString().trim()
                    activity.onSaveSuccess()
                }
            }
            receiver.onRequestEnd {
                activity.hideLoading()
            }
        }
    }

    /**
     * Controls the address tip. It is hidden when the text contains "1" or when the user is not a
     * customer. For example, a customer typing "Room B" sees the tip, and "Room 12" hides it.
     */
    private class InputTextWatcher(val activity: SenderAddressInfoActivity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // afterTextChanged runs after onTextChanged. Clearing the field shows the tip for
            // customers for a moment, then this hides it.
            if (s!!.isEmpty()) {
                activity.tv_address_input_tip.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s!!.isNotEmpty() && s.contains("1")) {
                activity.tv_address_input_tip.visibility = View.GONE
            } else if (CacheManager.isCustomer()) {
                activity.tv_address_input_tip.visibility = View.VISIBLE
            } else {
                activity.tv_address_input_tip.visibility = View.GONE
            }
        }
    }

    /**
     * Clears the clipboard before parsing. Non-empty text goes to smartAddressCase with four
     * outcomes: fill the form only, check a single POI through setSmartCaseData, open the sug
     * activity, or show the sug list.
     */
    private class InitViewCallback(
            val activity: SenderAddressInfoActivity,
            val type: Int,
            val smartCaseAddressType: String
    ) : (String) -> Unit {
        override fun invoke(text: String) {
            clearClipBoardInfo(activity)
            if (text.isNotEmpty()) {
                smartAddressCase(activity, text, type, false, activity.smartAddrV, null, null, { activity.setData(it) }, { smartModel, cityName, poiItem -> activity.setSmartCaseData(smartModel, cityName, poiItem) }, { smartModel, cityName -> toSugActivity(activity, smartModel, cityName, smartCaseAddressType, isGetForMe) }, { smartModel, cityName, datas -> activity.showSmartCaseSugData(smartModel, cityName, datas) })
            }
        }
    }

    //  填充数据
    private fun setData(model: SmartAdrressModel) {
        // When identify_info is null, each field gets setText(null), which Android shows as empty
        // text.
        model.identify_info.run {
            et_address_edit_name.setText(this?.name)
            et_address_edit_phone.setText(this?.phone)
            et_address_edit_detail.setText(this?.house_number)
        }
        // 设置光标位置
        (if (isGetForMe) et_address_edit_name else et_address_edit_phone).run {
            requestFocus()
            setSelection(text.length)
        }
    }
}
