/*
 * Edits the receiver address for an order and returns it to the caller. The caller fills the
 * companion-object state and launches the screen. The user then picks a location from history,
 * from a search screen, from an EventBus event, or by smart parsing of pasted or typed text, and
 * confirms. All address data lives in companion fields, so every instance shares it and it
 * outlives the screen. The selection paths write those fields and refreshAddress copies them into
 * the views. Text typed into the inputs reaches the fields only on confirm, after checkInput
 * passes, and coordinates from history or parsing must first pass requestOutRange.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_RECEIVE
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_SEND
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.clearClipBoardInfo
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.getClipBoardInfo
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.requestOutRange
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showTwoButton
import com.solrodor.merchant.common.smartAddressCase
import com.solrodor.merchant.common.smartModelToAddressModel
import com.solrodor.merchant.common.toSugActivity
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState
import com.solrodor.merchant.model.AddressHisListItemModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.netservice.SmartAdrressModel
import com.solrodor.merchant.network.requestAddressHistory
import com.solrodor.merchant.smart.SmartCaseTypes
import com.solrodor.merchant.smart.SmartSugFragment
import com.solrodor.util.InputMethodHelper
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import kotlinx.android.synthetic.main.activity_receiver_address_info_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.showFragment

class ReceiverAddressInfoNewActivity : BaseActivity2() {
    private var fragmentManager: FragmentManager? = supportFragmentManager

    /**
     * Process-wide state shared by every instance of the screen. Values left by one visit are
     * still there on the next launch unless fillFromViewModel or clearInputs overwrites them.
     */
    companion object {
        var pickedName = ""
        var address = ""
        var houseNumber = ""
        /**
         * -1.0 marks "no coordinate". clearInputs, onEvent and fillFromAddressItem all fall back
         * to it.
         */
        var latitude = -1.0
        var longitude = -1.0
        var contactsName = ""
        var contactsPhone = ""
        var sugCity: String = ""

        /**
         * Must run before the screen starts, because onCreate reads these fields through
         * refreshAddress. A null selfPick becomes true and a null city becomes "", so the fields
         * never hold null.
         */
        fun fillFromViewModel(
            activity: Activity,
            viewModel: AddressInfoState,
            selfPick: Boolean?,
            city: String?,
            tip: String?
        ) {
            address = viewModel.address
            houseNumber = viewModel.houseNumber
            latitude = viewModel.latitude
            longitude = viewModel.longitude
            contactsName = viewModel.contactsName
            contactsPhone = viewModel.contactsPhone
            pickedName = viewModel.pickedName
            sugCity = viewModel.sugCity

            isSelfPick = selfPick ?: true

            sugTip = tip ?: ""
            sugAddress = address
            sugCityName = houseNumber
            sugDetail = contactsName
            sugHint = contactsPhone

            cityName = city ?: ""

            // The caller receives RESULT_OK for request code 4098 only through the confirm button,
            // with the address in the extras result_addr, result_addr_detail, result_lat,
            // result_lng, result_name, result_phone.
            activity.startActivityForResult(
                Intent(activity, ReceiverAddressInfoNewActivity::class.java),
                4098
            )

            return
        }

        /**
         * Passed on to CxAddressDialogFragment when the express-address dialog is opened.
         */
        var isSelfPick: Boolean = true

        // 打开页面时传入的地址信息副本
        var sugAddress = ""
        var sugCityName = ""
        var sugDetail = ""
        var sugHint = ""
        var cityName = ""
        var sugTip = ""

        private var isSearching = false
    }

    lateinit var historyAddrAdapter: HistoryAddressAdapter

    private var cachedText: String = ""

    /**
     * Removes every space from the inserted chunk, so pasted text loses its spaces as well.
     */
    private val spaceFilter: InputFilter = object : InputFilter {
        // Example: typing or pasting "138 0000" inserts "1380000". A chunk without spaces is
        // returned unchanged, so it is accepted as typed.
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            //禁止输入空格
            return if (source != null && source.subSequence(start, end).contains(' ')) {
                source.subSequence(start, end).toString().replace(" ", "")
            } else {
                source
            }
        }
    }

    private var cachedExtra: String = ""

    /**
     * initView must run before initAction, because initAction sets onItemClick on the lateinit
     * historyAddrAdapter that initView creates. The history request comes last so its result finds
     * the adapter ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receiver_address_info_new)
        EventBus.getDefault().register(this)
        initView()
        initAction()
        requestHistoryData()
    }

    /**
     * Runs for every touch, including touches on the inputs, and always passes the event on, so
     * the hide never blocks the touch itself.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        InputMethodHelper.hideKeyboard(this)
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        // 界面空闲后再读取剪切板
        Looper.myQueue().addIdleHandler {
            checkClipBoardInfo()
            false
        }
    }

    private fun initAction() {
        // Only the stored companion fields decide whether to ask for confirmation; text typed but
        // not yet confirmed is not checked. A screen prefilled by fillFromViewModel therefore asks
        // before leaving.
        main_address_back_btn.setOnClickListener {
            if (hasUnsavedChanges()) {
                leaveWithSave()
            } else {
                finish()
            }
        }

        // Closes at once, with no confirmation.
        findViewById<View>(R.id.close_button).setOnClickListener {
            finish()
        }

        btnConfirm.setOnClickListener {
            // On failure checkInput has already marked each empty field, so nothing is stored and
            // the screen stays open.
            if (!checkInput()) {
                return@setOnClickListener
            }

            onStatEvent(this, StatEvent.receiver_confirm_click)
            // Values are trimmed before they are stored; checkInput tests the same trimmed text.
            houseNumber = etAddressDetails.text.toString().trim()
            contactsName = etName.text.toString().trim()
            contactsPhone = etPhone.text.toString().trim()

            showResultMessage("成功")
            // Builds the result from the companion fields, so the trimmed values stored just above
            // are what the caller receives.
            submitAddress()

        }
        ll_titlebar.setOnClickListener {
            onStatEvent(this, StatEvent.receiver_sug_enter)
            // Uses the current coordinates, which may still be -1.0 when nothing is chosen. The
            // search screen's answer comes back through onActivityResult.
            getCityWithLatLng(this, latitude, longitude) { _, city ->
                val intent = Intent(this, SenderAndReceiverAddressSugActivity::class.java)
                intent.putExtra("choiceType", 4098)
                intent.putExtra("searchStr", tvAddress1.text)
                intent.putExtra("cityName", city)
                startActivityForResult(intent, 4113)
            }
        }

        // A history entry is applied only if requestOutRange accepts its city and coordinates;
        // otherwise the returned message is shown in a dialog.
        historyAddrAdapter.onItemClick = { _, addressListItemModel ->
            requestOutRange(
                this,
                addressListItemModel.city_name ?: "",
                addressListItemModel.latitude.toString(),
                addressListItemModel.longitude.toString(),
                OUTRANGE_ADDRESS_TYPE_RECEIVE,
                { fillFromAddressItem(addressListItemModel) },
                { msg -> showOutRangeDialog(msg) }
            )
        }

        findViewById<View>(R.id.closeHistoryAddress).setOnClickListener {
            clearInputs()
        }

        // Hides the tip and saves in CacheManager that it was dismissed.
        expressAddressKnowBtn.setOnClickListener {
            expressAddressView.hide()
            expressAddressKnowBtn.hide()
            CacheManager.setHasClickCxAddressTip(true)
        }

        tvExpressAddress.setOnClickListener {
            LogCenter.trackAddressCxClick()
            // The express-address picker opens only after the user agrees in this dialog;
            // cancelling just closes it.
            DialogBuilder.showTwoButton(
                this,
                msg = "同意获取您在示例物流的地址",
                leftContent = "取消",
                leftCallback = { it.dismiss() },
                rightContent = "同意",
                rightCallBack = {
                    it.dismiss()
                    LogCenter.trackAddressCxOkClick()
                    showFragment(
                        CxAddressDialogFragment.newInstance(isSelfPick, false, cityName),
                        CxAddressDialogFragment::class.java.name
                    )
                }
            )
        }
    }

    private fun initView() {
        historyAddrAdapter = HistoryAddressAdapter()
        rv_history_address.layoutManager = LinearLayoutManager(this)
        rv_history_address.adapter = historyAddrAdapter

        etName.filters = arrayOf(spaceFilter)
        etPhone.filters = arrayOf(spaceFilter)

        // Clears the clipboard first, so the next onResume does not parse the same text again. It
        // then hands non-empty input to smartAddressCase with callbacks for direct data, a single
        // match, a failed suggestion and several matches.
        smart_address.confirmCallBack = {
            clearClipBoardInfo(this)
            if (it.isNotEmpty()) {
                smartAddressCase(
                    this,
                    it,
                    SmartCaseTypes.RECEIVER.type,
                    false,
                    smart_address,
                    dataCallBack = { model -> setData(model) },
                    resultCallBack = { model, s, item -> setSmartCaseData(model, s, item) },
                    sugFailCallback = { model, city ->
                        toSugActivity(this, model, city, OUTRANGE_ADDRESS_TYPE_RECEIVE)
                    },
                    resultMultiDataCallBack = { model, s, datas -> showSmartCaseSugData(model, s, datas) }
                )
            }
        }

        // refreshAddress fills the views from the companion state that fillFromViewModel or an
        // earlier visit left.
        updateSelfPick(isSelfPick)
        refreshAddress()
    }

    private fun requestHistoryData() {
        // The list and its title become visible only when the response has a non-empty
        // address_list. Otherwise they keep their layout state.
        requestAddressHistory(this) {
            onSuccess {
                val result = it.result ?: return@onSuccess
                // Skips the update when the synthetic view lookup yields null.
                if (rv_history_address != null) {
                    if (!result.address_list.isNullOrEmpty()) {
                        rv_history_address.visibility = View.VISIBLE
                        tv_history_address.visibility = View.VISIBLE
                        result.address_list?.map { it.toAddressListItemModel() }?.let { list ->
                            historyAddrAdapter.setData(list)
                        }
                    }
                }
            }
        }
    }

    private fun checkClipBoardInfo() {
        val clipBoardInfo = getClipBoardInfo(this)
        if (clipBoardInfo.isNotEmpty()) {
            // Unlike the manual entry in initView, this passes true and only the data and
            // single-match callbacks.
            smartAddressCase(
                this,
                clipBoardInfo,
                SmartCaseTypes.RECEIVER.type,
                true,
                smart_address,
                dataCallBack = ::setData,
                resultCallBack = ::setSmartCaseData
            )
        }
    }

    /**
     * Every check runs instead of stopping at the first failure, so all empty inputs show their
     * error together. A missing map address shows a toast instead, since it has no input field.
     */
    private fun checkInput(): Boolean {
        var isok: Boolean = true
        if (etAddressDetails.text.toString().trim().isEmpty()) {
            isok = false
            etAddressDetails.setError("请输入门牌号")
        }
        if (etName.text.toString().trim().isEmpty()) {
            isok = false
            etName.setError("请输入姓名")
        }
        if (etPhone.text.toString().trim().isEmpty()) {
            isok = false
            etPhone.setError("请输入电话号码")
        }
        if (address.isEmpty()) {
            isok = false
            showCenterToast("请选择地址")
        }
        return isok
    }

    /**
     * Resets the address, coordinates and contacts to their empty values. cityName and isSelfPick
     * keep their values.
     */
    private fun clearInputs() {
        address = ""
        houseNumber = ""
        pickedName = ""
        latitude = -1.0
        longitude = -1.0
        contactsName = ""
        contactsPhone = ""

        val addressDetailsInput: QuickDelEditView = findViewById(R.id.etAddressDetails)
        addressDetailsInput.text?.clear()
        val nameInput: QuickDelEditView = findViewById(R.id.etName)
        nameInput.text?.clear()
        val phoneInput: QuickDelEditView = findViewById(R.id.etPhone)
        phoneInput.text?.clear()
        refreshAddress()
    }

    /**
     * Overwrites whatever is typed in the three inputs with the stored values and puts each cursor
     * at the end. The address area is shown only when an address is stored, and the hint and gray
     * icon only when none is.
     */
    private fun refreshAddress() {
        tvAddress1.text = address

        address_hint.isVisible = address.isEmpty()
        ivGray.isVisible = address.isEmpty()
        address_view.isVisible = address.isNotEmpty()

        etAddressDetails.setText(houseNumber)
        etAddressDetails.setSelection(houseNumber.length)
        etName.setText(contactsName)
        etName.setSelection(contactsName.length)
        etPhone.setText(contactsPhone)
        etPhone.setSelection(contactsPhone.length)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key when stored data exists, so the dialog decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
            leaveWithSave()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun hasUnsavedChanges(): Boolean {
        return address.isNotEmpty() || houseNumber.isNotEmpty() || contactsName.isNotEmpty() || contactsPhone.isNotEmpty()
    }


    private fun leaveWithSave() {
        AlertDialog.Builder(this)
            .setTitle("确认退出")
            .setMessage("返回将丢失已填写的信息")
            .setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }
            .setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()

            }
            .create().show()
    }

    private fun showOutRangeDialog(msg: String) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * EventBus delivery here defaults to the posting thread. Because the handler updates views,
     * events must be posted on the main thread.
     */
    @Subscribe
    fun onEvent(event: AddressListItemModel) {
        // Missing coordinates fall back to -1.0 and a missing address to "". Null contact fields
        // and a blank city leave the earlier values in place.
        latitude = event.latitude ?: -1.0
        longitude = event.longitude ?: -1.0
        address = event.address ?: ""
        if (!event.city_name.isNullOrBlank()) {
            cityName = event.city_name!!
        }
        event.contacts_name?.let { contactsName = it }
        event.contacts_phone?.let { contactsPhone = it }
        event.house_number?.let { houseNumber = it }

        refreshAddress()
        // This forces the address area visible even when the event carried no address, after
        // refreshAddress has hidden it.
        address_view.visibility = View.VISIBLE
        address_hint.visibility = View.GONE
        ivGray.visibility = View.GONE
    }


    /**
     * Same merge rules as onEvent. The visibility of the address area follows refreshAddress
     * alone.
     */
    private fun fillFromAddressItem(addressItem: AddressListItemModel) {
        latitude = addressItem.latitude ?: -1.0
        longitude = addressItem.longitude ?: -1.0
        address = addressItem.address ?: ""
        addressItem.city_name?.takeIf { it.isNotBlank() }?.let { cityName = it }
        addressItem.contacts_name?.let { contactsName = it }
        addressItem.contacts_phone?.let { contactsPhone = it }
        addressItem.house_number?.let { houseNumber = it }

        refreshAddress()
    }

    private fun submitAddress() {
        // The coordinates are put as doubles, so the caller must read them with getDoubleExtra.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("result_addr", address)
            .putExtra("result_addr_detail", houseNumber)
            .putExtra("result_lat", latitude)
            .putExtra("result_lng", longitude)
            .putExtra("result_name", contactsName)
            .putExtra("result_phone", contactsPhone))
        finish()
    }

    private fun showResultMessage(result: String, extra: String = "") {
    }

    private fun updateSelfPick(isOn: Boolean) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result carrying an AddressListItemModel under
        // "address_list" is applied. A missing extra or a different type is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val addressModel = data.getSerializableExtra("address_list") as? AddressListItemModel ?: return
        fillFromAddressItem(addressModel)
    }

    /**
     * Used when parsing yields several candidate places; each of the three callbacks given to the
     * fragment ends a different way.
     */
    private fun showSmartCaseSugData(
        model: SmartAdrressModel,
        city: String,
        sugFiltData: List<PoiItem>
    ) {

        val sugFragment = SmartSugFragment()
        sugFragment.show(
            model.identify_info?.address,
            sugFiltData,
            this,
            supportFragmentManager,
            {
                // Applies the parsed contact data to both the inputs and the stored fields before
                // handing off to the suggestion screen.
                setData(model)
                applySmartAddress(model)
                sugFragment.dismiss()
                toSugActivity(
                    this,
                    model,
                    city,
                    OUTRANGE_ADDRESS_TYPE_RECEIVE
                )
            },
            {
                // Starts the map search without a request code, so its answer does not come back
                // through onActivityResult. searchModel comes from the first entry of sug_list, or
                // is null when the list is empty or absent.
                val intent = Intent(this, SearchLocationBymapActivity::class.java)
                val identifyInfoModel = model.identify_info
                intent.putExtra("searchStr", identifyInfoModel?.address)
                intent.putExtra("isGetForMe", SenderAddressInfoNewActivity.defaultChecked)
                intent.putExtra(
                    "searchModel",
                    smartModelToAddressModel(
                        model.sug_list?.firstOrNull()
                    ) as Serializable?
                )
                intent.putExtra("choiceType", OUTRANGE_ADDRESS_TYPE_RECEIVE)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            },
            { item: PoiItem ->
                setSmartCaseData(model, city, item)
                sugFragment.dismiss()
            }
        )
    }

    /**
     * The parsed contact data goes into the inputs at once, even if the place is then refused.
     * fillFromPoi runs only when requestOutRange accepts the coordinates; a refusal shows only a
     * toast.
     */
    private fun setSmartCaseData(model: SmartAdrressModel, city: String, item: PoiItem) {
        setData(model)
        requestOutRange(
            this,
            city,
            item.latLonPoint.latitude.toString(),
            item.latLonPoint.longitude.toString(),
            OUTRANGE_ADDRESS_TYPE_RECEIVE,
            { fillFromPoi(model, city, item) }, { msg ->
                showCenterToast(msg)
            }
        )
    }

    /**
     * Does not call refreshAddress, so the inputs keep the text setData put there. The address
     * area is switched on only when the place has a non-empty title.
     */
    private fun fillFromPoi(model: SmartAdrressModel, city: String, item: PoiItem) {
        tvAddress1.text = item.title
        address = item.title
        latitude = item.latLonPoint.latitude
        longitude = item.latLonPoint.longitude
        cityName = city
        applySmartAddress(model)
        if (!item.title.isNullOrEmpty()) {
            address_view.isVisible = true
            address_hint.isVisible = false
            ivGray.isVisible = false
        }
    }

    // 识别出的门牌号、姓名、电话记入表单（setData 填进输入框）
    private fun applySmartAddress(model: SmartAdrressModel) {
        val info = model.identify_info ?: return
        info.house_number?.takeIf { it.isNotEmpty() }?.let { houseNumber = it }
        info.name?.takeIf { it.isNotEmpty() }?.let { contactsName = it }
        info.phone?.takeIf { it.isNotEmpty() }?.let { contactsPhone = it }
    }

    /**
     * Writes only to the inputs, leaving the companion fields untouched. Those fields are updated
     * when the user confirms or when applySmartAddress runs.
     */
    fun setData(model: SmartAdrressModel) {
        val info = model.identify_info ?: return
        info.house_number?.takeIf { it.isNotEmpty() }?.let { etAddressDetails.setText(it) }
        info.name?.takeIf { it.isNotEmpty() }?.let { etName.setText(it) }
        info.phone?.takeIf { it.isNotEmpty() }?.let { etPhone.setText(it) }
    }

    /**
     * city_name is not copied, so fillFromAddressItem keeps the earlier cityName for history
     * entries.
     */
    private fun AddressHisListItemModel.toAddressListItemModel(): AddressListItemModel {
        val model = AddressListItemModel()
        model.address = contacts_address
        model.house_number = contacts_address_detail
        model.contacts_name = contacts_name
        model.contacts_phone = contacts_phone
        model.latitude = contacts_lat
        model.longitude = contacts_lng
        return model
    }

}
