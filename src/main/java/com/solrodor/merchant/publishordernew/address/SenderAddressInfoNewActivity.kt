/*
 * Collects a sender's address, house number, contact name and phone, and hands them back to the
 * launching activity as result extras. The launcher fills the companion object's static fields
 * before starting the screen. onCreate then runs initView and initAction, and an idle handler
 * copies the cached values into the inputs once. Values can also come from clipboard parsing, the
 * common-address list, EventBus events and smart-parse suggestions, and each of these paths
 * updates the companion fields and the views. Confirm validates the form, looks up a missing city
 * from the coordinates, saves the address to the server when the check box is set, and then
 * finishes with RESULT_OK.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.getClipBoardInfo
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_SEND
import com.solrodor.merchant.common.requestOutRange
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.clearClipBoardInfo
import com.solrodor.merchant.common.showTwoButton
import com.solrodor.merchant.common.smartAddressCase
import com.solrodor.merchant.common.smartModelToAddressModel
import com.solrodor.merchant.common.toSugActivity
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.showFragment
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressListModel
import com.solrodor.merchant.network.HttpApi
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.rxservices.AddressAddTaskParams
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.SmartAdrressModel
import com.solrodor.merchant.smart.SmartAddressDialogFragment
import com.solrodor.merchant.smart.SmartCaseTypes
import com.solrodor.merchant.smart.SmartSugFragment
import com.solrodor.merchant.widget.SmartCaseAddressAreaView
import com.evrario.lib.nxdesign.dialog.DialogBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe


/**
 * Listeners and callbacks are nested classes that hold the activity. They read and write the
 * companion fields directly, so every instance shares one set of address values.
 */
class SenderAddressInfoNewActivity : BaseActivity2() {
    /**
     * Whether confirming also saves the address to the server. It starts from defaultChecked in
     * initView, is flipped by CheckClickListener and is read only in submitForm.
     */
    private var addressChecked = false
    private lateinit var adapter: HistoryAddressAdapter

    private var pendingClipText = ""

    var smartCaseHelper: SmartAddressDialogFragment? = SmartAddressDialogFragment()
    private val obtainSmartDialog: () -> SmartAddressDialogFragment? = { smartCaseHelper }
    private var currentFragmentManager: FragmentManager? = supportFragmentManager
    private var extraText = ""

    /**
     * Applied only to the name field, in initAction.
     */
    private val spaceFilter = SpaceInputFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_address_info_new)
        EventBus.getDefault().register(this)
        initView()
        initAction()
    }

    override fun onResume() {
        super.onResume()
        checkClipBoardInfo()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives AddressListItemModel events from the default EventBus while registered, which is
     * between onCreate and onDestroy. A missing coordinate becomes -1.0 and a missing address or
     * city becomes empty. Contact name, phone and house number keep their old values when the
     * event's field is null. displayCity changes only for a non-blank city, so a blank one keeps
     * the city shown before.
     */
    @Subscribe
    fun onEvent(event: AddressListItemModel) {
        latitude = event.latitude ?: -1.0
        longitude = event.longitude ?: -1.0
        address = event.address ?: ""
        cityName = event.city_name ?: ""
        if (!cityName.isBlank()) {
            displayCity = cityName
        }
        event.contacts_name?.let { contactName = it }
        event.contacts_phone?.let { contactPhone = it }
        event.house_number?.let { houseNumber = it }
        fillFields()
        updateCityView()
    }

    /**
     * Runs from IdleHandler after the layout is set. It acts only when the launcher supplied a
     * non-empty address. It copies each cached value into both the held field and its view, then
     * empties the cache, so a later call does nothing.
     */
    private fun refreshAddressInfo() {
        if (cachedAddress.isNotEmpty()) {
//            地址
            address = cachedAddress
            findViewById<TextView>(R.id.tvAddress1).text = cachedAddress
            cachedAddress = ""

//            门牌号
            houseNumber = cachedHouseNumber
            findViewById<QuickDelEditView>(R.id.etAddressDetails).setText(cachedHouseNumber)
            cachedHouseNumber = ""

//            联系人姓名
            contactName = cachedContactName
            findViewById<QuickDelEditView>(R.id.etName).setText(cachedContactName)
            cachedContactName = ""

//            联系人电话
            contactPhone = cachedContactPhone
            findViewById<QuickDelEditView>(R.id.etPhone).setText(cachedContactPhone)
            cachedContactPhone = ""
        }
    }

    /**
     * Opens the address search after looking up the city for the held coordinates. The activity is
     * started only inside the callback, so nothing opens until the lookup answers. The current
     * address text is sent as the search string.
     */
    private class SugEnterClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            onStatEvent(activity, StatEvent.sender_sug_enter)
            val intent = Intent(activity, SenderAndReceiverAddressSugActivity::class.java)
            getCityWithLatLng(activity, latitude, longitude) { _, cityName ->
                intent.putExtra("choiceType", 4097)
                intent.putExtra("searchStr", activity.findViewById<TextView>(R.id.tvAddress1).text)
                intent.putExtra("isGetForMe", defaultChecked)
                intent.putExtra("cityName", cityName)
                activity.startActivityForResult(intent, 4112)
            }
        }
    }

    /**
     * Hides the tip and stores the flag; initView reads that flag so the tip stays hidden on later
     * launches.
     */
    private class KnowTipListener(private val activity: SenderAddressInfoNewActivity) : Function1<View, Unit> {
        override fun invoke(it: View) {
            activity.findViewById<ImageView>(R.id.expressAddressKnow).hide()
            activity.findViewById<View>(R.id.expressAddressKnowView).hide()
            CacheManager.setHasClickCxAddressTip(true)
        }

    }

    /**
     * Toggles addressChecked and swaps the icon to match.
     */
    private class CheckClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            onStatEvent(activity, StatEvent.commonaddress_check)
            if (activity.addressChecked) {
                activity.addressChecked = false
                activity.findViewById<ImageView>(R.id.iv_address_check).setBackgroundResource(R.drawable.icon_round_unselected)
            } else {
                activity.addressChecked = true
                activity.findViewById<ImageView>(R.id.iv_address_check).setBackgroundResource(R.drawable.icon_round_selected)
            }
        }
    }

    /**
     * Validation runs first. When the city is empty, it is looked up from the held coordinates and
     * submission waits for CityResolvedCallback; otherwise the form is submitted at once.
     */
    private class ConfirmClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
                if (!activity.isFormValid()) return
                if (cityName.isNullOrEmpty()) {
                    activity.getCityWithLatLng(latitude, longitude)
                } else {
                    activity.submitForm()
                }
        }

    }

    /**
     * Same rule as the back key in onKeyDown: unsaved edits bring up the confirm dialog, and
     * otherwise the screen closes without setting a result.
     */
    private class ExitClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (activity.isEdited()) {
                activity.confirmExit()
            } else {
                activity.finish()
            }
        }
    }

    private class UpdateClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.updateAddressList()
        }
    }

    private class CloseClickListener(private val activity: SenderAddressInfoNewActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }

    /**
     * Receives the city found for the coordinates. A non-empty city is stored in the shared
     * cityName and the form is submitted. An empty one only hides the loading state and leaves the
     * user on the form.
     */
    private class CityResolvedCallback(private val activity: SenderAddressInfoNewActivity) : Function2<RegeocodeResult?, String, Unit> {
        override fun invoke(result: RegeocodeResult?, city: String) {
            activity.hideLoading()
            if (city.isNotEmpty()) {
                cityName = city
                activity.hideLoading()
                activity.submitForm()
            }
        }
    }

    /**
     * Returning false removes the handler after its first run, so refreshAddressInfo is called
     * once, when the main queue first goes idle after initAction registers it.
     */
    private class IdleHandler(private val activity: SenderAddressInfoNewActivity) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            activity.refreshAddressInfo()
            return false
        }
    }

    /**
     * Example: typing or pasting "Li Lei" into the name field yields "LiLei"; text without spaces
     * passes through unchanged.
     */
    private object SpaceInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // Spaces are removed from any source, including pasted or multi-character input.
            return if (source.contains(' ')) source.toString().replace(" ", "") else source
        }
    }

    /**
     * Before a tapped common address is applied, requestOutRange checks its city and coordinates
     * with OUTRANGE_ADDRESS_TYPE_SEND. Only on success are its values copied in; otherwise the
     * returned message is shown in a dialog. The isChecked flag is not read.
     */
    private class AddressSelectedListener(private val activity: SenderAddressInfoNewActivity) : Function2<Boolean, AddressListItemModel, Unit> {
        override fun invoke(isChecked: Boolean, addressListItemModel: AddressListItemModel) {
            requestOutRange(activity, addressListItemModel.city_name ?: "",
                    addressListItemModel.latitude.toString(), addressListItemModel.longitude.toString(),
                    OUTRANGE_ADDRESS_TYPE_SEND,
                    { activity.updateFromAddressItem(addressListItemModel) },
                    { msg -> activity.showMessage(msg) })
        }
    }

    /**
     * Shows a consent dialog. Declining only dismisses it. Agreeing dismisses it, logs the click
     * and opens CxAddressDialogFragment with defaultChecked, true and the display city.
     */
    private class CxClickListener(private val activity: SenderAddressInfoNewActivity) : Function1<View, Unit> {
        override fun invoke(it: View) {
            LogCenter.trackAddressCxClick()
            DialogBuilder.showTwoButton(activity,
                    msg = "\u540c\u610f\u83b7\u53d6\u60a8\u5728\u793a\u4f8b\u7269\u6d41\u7684\u5730\u5740",
                    leftContent = "\u53d6\u6d88",
                    leftCallback = DismissDialogHandler,
                    rightContent = "\u540c\u610f",
                    rightCallBack = { dialog: androidx.fragment.app.DialogFragment ->
                        dialog.dismiss()
                        LogCenter.trackAddressCxOkClick()
                        activity.showFragment(CxAddressDialogFragment.newInstance(defaultChecked, true, displayCity), CxAddressDialogFragment::class.java.name)
                    })
        }
    }

    private object DismissDialogHandler : Function1<androidx.fragment.app.DialogFragment, Unit> {
        override fun invoke(dialog: androidx.fragment.app.DialogFragment) {
            dialog.dismiss()
        }
    }

    /**
     * Wrappers passed to smartAddressCase from checkClipBoardInfo. ClipBoardSetData fills the
     * editable inputs, and ClipBoardSmartCase applies a single matched POI.
     */
    private class ClipBoardSetData(private val activity: SenderAddressInfoNewActivity) : Function1<SmartAdrressModel, Unit> {
        override fun invoke(model: SmartAdrressModel) {
            activity.setData(model)
        }
    }

    private class ClipBoardSmartCase(private val activity: SenderAddressInfoNewActivity) : Function3<SmartAdrressModel, String, PoiItem, Unit> {
        override fun invoke(model: SmartAdrressModel, cityName: String, poiItem: PoiItem) {
            activity.setSmartCaseData(model, cityName, poiItem)
        }
    }

    /**
     * Handles clipboard text at start-up. The clipboard is cleared before parsing, so the same
     * text is not picked up again on the next launch. Empty text does nothing.
     */
    private class ClipBoardListener(private val activity: SenderAddressInfoNewActivity) : Function1<String, Unit> {
        override fun invoke(text: String) {
            clearClipBoardInfo(activity)
            if (text.isNotEmpty()) {
                // The smart parser reports four outcomes. Parsed fields go into the inputs. A
                // single POI goes through the range check in setSmartCaseData. A failed suggestion
                // opens the sug activity. Several POIs open a picker.
                smartAddressCase(activity, text, SmartCaseTypes.SENDER.type, false,
                        activity.findViewById<SmartCaseAddressAreaView>(R.id.smartAddrV),
                        dataCallBack = { model: SmartAdrressModel -> activity.setData(model) },
                        resultCallBack = { model: SmartAdrressModel, s: String, item: PoiItem ->
                            activity.setSmartCaseData(model, s, item)
                        },
                        sugFailCallback = { model: SmartAdrressModel, city: String ->
                            toSugActivity(activity, model, city, OUTRANGE_ADDRESS_TYPE_SEND)
                        },
                        resultMultiDataCallBack = { model: SmartAdrressModel, s: String, datas: List<PoiItem> ->
                            activity.showSmartCaseSugData(model, s, datas)
                        })
            }
        }
    }

    /**
     * Positive button of the exit dialog. It closes the dialog and finishes without setting a
     * result, so the edits are discarded.
     */
    private class DismissFinishListener(private val activity: SenderAddressInfoNewActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            activity.finish()
        }
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    private object CancelDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * Handles the save-address request. On success with a non-null result, it stores the trimmed
     * inputs as held values, shows a toast and calls onAddressSaved, which returns the result and
     * finishes. On failure, the message is toasted and the activity stays open. onRequestEnd hides
     * the loading state in every case. A success with a null result therefore only hides loading.
     */
    private class AddAddressConfig(private val activity: SenderAddressInfoNewActivity) : Function1<NetworkDsl<BaseResponse<Boolean>>, Unit> {
        override fun invoke(dsl: NetworkDsl<BaseResponse<Boolean>>) {
            dsl.onSuccess { response: BaseResponse<Boolean> ->
                response.result?.let {
                    houseNumber = activity.findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString().trim()
                    contactName = activity.findViewById<QuickDelEditView>(R.id.etName).text.toString().trim()
                    contactPhone = activity.findViewById<QuickDelEditView>(R.id.etPhone).text.toString().trim()
                    activity.showResultDialog("\u6210\u529f")
                    activity.onAddressSaved()
                }
            }
            dsl.onFailed { _: Int, msg: String ->
                activity.showResultDialog("\u5931\u8d25", msg)
            }
            dsl.onRequestEnd { _: BaseResponse<Boolean>? ->
                activity.hideLoading()
            }
        }
    }

    /**
     * Fills the common-address list. The label and the list are visible only when address_list is
     * non-empty. The adapter receives a mutable copy only when the list is non-null, so a null
     * list hides the rows but leaves the previous data in the adapter. Failures are not handled
     * here.
     */
    private class AddressListConfig(private val activity: SenderAddressInfoNewActivity) : Function1<NetworkDsl<BaseResponse<AddressListModel>>, Unit> {
        override fun invoke(dsl: NetworkDsl<BaseResponse<AddressListModel>>) {
            dsl.onSuccess { response: BaseResponse<AddressListModel> ->
                response.result?.let { result ->
                    activity.findViewById<TextView>(R.id.tv_common_address).setVisible(!result.address_list.isNullOrEmpty())
                    activity.findViewById<RecyclerView>(R.id.rv_common_address).setVisible(!result.address_list.isNullOrEmpty())
                    result.address_list?.toMutableList()?.let {
                        activity.adapter.setData(it)
                    }
                }
            }
        }
    }

    /**
     * Shows a picker for several matched POIs, with the parsed address as its search text. The
     * first callback dismisses the picker, fills the inputs from the parse and opens the sug
     * activity. The second opens the map search prefilled with the first suggestion. The third
     * dismisses the picker and applies the chosen POI through setSmartCaseData.
     */
    private fun showSmartCaseSugData(model: SmartAdrressModel, city: String, data: List<PoiItem>) {
        val sugFragment = SmartSugFragment()
        val searchStr: String? = model.identify_info?.address
        sugFragment.show(searchStr, data, this, supportFragmentManager,
                {
                    sugFragment.dismiss()
                    setData(model)
                    toSugActivity(this, model, city, OUTRANGE_ADDRESS_TYPE_SEND)
                }, {
                    val context = this
                    val searchIntent = Intent(context, SearchLocationBymapActivity::class.java)
                    searchIntent.putExtra("searchStr", model.identify_info?.address)
                    searchIntent.putExtra("isGetForMe", defaultChecked)
                    searchIntent.putExtra("searchModel", smartModelToAddressModel(model.sug_list?.first()))
                    searchIntent.putExtra("choiceType", OUTRANGE_ADDRESS_TYPE_SEND)
                    if (context !is Activity) {
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(searchIntent)
                }, {
                    sugFragment.dismiss()
                    setSmartCaseData(model, city, it)
                }
        )
    }

    /**
     * The inputs from the parse are filled at once. Address, coordinates and city change only
     * after the range check passes; when it fails, a toast shows the message and the earlier
     * location stays.
     */
    private fun setSmartCaseData(model: SmartAdrressModel, cityName: String, item: PoiItem) {
        setData(model)
        requestOutRange(this, cityName, item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), OUTRANGE_ADDRESS_TYPE_SEND, {
            fillSenderFromPoi(model, cityName, item)
        }, { msg -> showCenterToast(msg) })
    }

    /**
     * The POI title becomes both the shown and the held address, and its point gives the
     * coordinates. Contact and house number come from the parse, with null turned into empty. The
     * city is stored as both cityName and displayCity.
     */
    private fun fillSenderFromPoi(model: SmartAdrressModel, nameStr: String, item: PoiItem) {
        findViewById<TextView>(R.id.tvAddress1).text = item.title
        address = item.title
        houseNumber = model.identify_info?.house_number.orEmpty()
        latitude = item.latLonPoint.latitude
        longitude = item.latLonPoint.longitude
        contactName = model.identify_info?.name.orEmpty()
        contactPhone = model.identify_info?.phone.orEmpty()
        cityName = nameStr
        displayCity = nameStr
        pendingClipText = ""
        findViewById<ConstraintLayout>(R.id.sender_address_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sender_address_hint).visibility = View.GONE
        findViewById<ImageView>(R.id.sender_ivGray).visibility = View.GONE
    }

    /**
     * Without identify_info nothing changes. Only the three editable inputs are set here and the
     * held values stay as they were, so isEdited reports true afterwards whenever they differ.
     */
    private fun setData(model: SmartAdrressModel) {
        val info = model.identify_info ?: return
        findViewById<QuickDelEditView>(R.id.etAddressDetails).setText(info.house_number)
        findViewById<QuickDelEditView>(R.id.etName).setText(info.name)
        findViewById<QuickDelEditView>(R.id.etPhone).setText(info.phone)
    }

    /**
     * Called on every resume, so the smart-area view's confirm callback is set again each time.
     * This path passes only the data and single-result callbacks, not the failure or multi-result
     * ones.
     */
    private fun checkClipBoardInfo() {
        findViewById<SmartCaseAddressAreaView>(R.id.smartAddrV).run {
            confirmCallBack = { text: String ->
                smartAddressCase(this@SenderAddressInfoNewActivity, text, SmartCaseTypes.SENDER.type, false, this,
                        dataCallBack = ClipBoardSetData(this@SenderAddressInfoNewActivity),
                        resultCallBack = ClipBoardSmartCase(this@SenderAddressInfoNewActivity))
            }
        }
    }

    // Resolves the city for the given point, then submits once it is known
    private fun getCityWithLatLng(lat: Double, lng: Double) {
        getCityWithLatLng(this, lat, lng, CityResolvedCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the filled address block and hides the empty-state hint and the gray icon.
     * fillSenderFromPoi and initAction repeat the same three steps for their own paths.
     */
    private fun updateCityView() {
        findViewById<ConstraintLayout>(R.id.sender_address_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sender_address_hint).visibility = View.GONE
        findViewById<ImageView>(R.id.sender_ivGray).visibility = View.GONE
    }

    /**
     * The phone is shown without spaces and dashes, while the held contactPhone keeps them. For
     * example, "138 0000-1111" is shown as "13800001111". isEdited strips both sides the same way,
     * so this does not count as an edit.
     */
    private fun fillFields() {
        findViewById<TextView>(R.id.tvAddress1).text = address
        findViewById<QuickDelEditView>(R.id.etAddressDetails).setText(houseNumber)
        findViewById<QuickDelEditView>(R.id.etName).setText(contactName)
        contactPhone.replace(" ", "").replace("-", "").let { phoneNumberWithoutSpaceAndDash ->
            findViewById<QuickDelEditView>(R.id.etPhone).setText(phoneNumberWithoutSpaceAndDash)
        }
    }

    /**
     * The fields are compared with the held values. For the phone, spaces and dashes are ignored; for the
     * house number, surrounding whitespace is ignored.
     */
    private fun isEdited(): Boolean {
        // Example: a held house number " 12A " and a field holding "12A" compare equal. The name
        // is compared exactly, with no trimming.
        return findViewById<QuickDelEditView>(R.id.etName).text.toString() != contactName
                || findViewById<QuickDelEditView>(R.id.etPhone).text.toString().replace(" ", "").replace("-", "") != contactPhone.replace(" ", "").replace("-", "")
                || findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString().trim() != houseNumber.trim()
    }

    /**
     * The positive button finishes without a result. The negative button only dismisses the dialog
     * and keeps the form.
     */
    private fun confirmExit() {
        AlertDialog.Builder(this)
                .setMessage(R.string.commonui_sender_info_modify_dialog)
                .setPositiveButton(R.string.commonui_sender_info_modify_confirm_finish, DismissFinishListener(this))
                .setNegativeButton(R.string.commonui_sender_info_modify_cancel, DismissListener)
                .show()
    }

    /**
     * Reached only after isFormValid passed and cityName is non-empty. When checked, the address
     * is saved first and the result is returned from AddAddressConfig on success. When unchecked,
     * the result is returned at once.
     */
    private fun submitForm() {
        if (addressChecked) {
            requestAddAddressInfo()
        } else {
            onAddressSaved()
        }
    }

    /**
     * Longitude is passed before latitude, both as strings. The three inputs are trimmed, the
     * address is the held value, and the last argument is the fixed "0".
     */
    private fun requestAddAddressInfo() {
        HttpApi.addAddress(AddressAddTaskParams(cityName, longitude.toString(), latitude.toString(),
                findViewById<QuickDelEditView>(R.id.etName).text.toString().trim(),
                findViewById<QuickDelEditView>(R.id.etPhone).text.toString().trim(),
                address, findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString().trim(), "0"),
                AddAddressConfig(this))
    }

    /**
     * AddressListConfig handles the result. This must run after initView, because that config
     * writes to the lateinit adapter. It is called from initAction only when the user is logged
     * in, and from updateAddressList.
     */
    private fun requestData() {
        HttpApi.getAddressList(AddressListConfig(this))
    }

    /**
     * Example: a house number of "   " trims to empty, so validation fails and the dialog asks the
     * user to complete the form.
     */
    private fun isFormValid(): Boolean {
        // The held address, not the shown text (which may be the launcher's default), must be
        // non-empty. The other three fields must be non-empty after trimming.
        if (address.isEmpty()
                || findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString().trim().isEmpty()
                || findViewById<QuickDelEditView>(R.id.etPhone).text.toString().trim().isEmpty()
                || findViewById<QuickDelEditView>(R.id.etName).text.toString().trim().isEmpty()
        ) {
            showMessage("地址信息填写不全，请确认是否填写完整")
            return false
        }
        return true
    }

    /**
     * Address and coordinates come from the held values, and the other three values come from the
     * trimmed inputs. finish follows immediately, so the caller receives RESULT_OK with these
     * extras.
     */
    private fun onAddressSaved() {
        // The caller reads the sender from the extras (result_addr, result_addr_detail, result_lat,
        // result_lng, result_name, result_phone).
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("result_addr", address)
            .putExtra("result_addr_detail", findViewById<QuickDelEditView>(R.id.etAddressDetails).text.toString().trim())
            .putExtra("result_lat", latitude)
            .putExtra("result_lng", longitude)
            .putExtra("result_name", findViewById<QuickDelEditView>(R.id.etName).text.toString().trim())
            .putExtra("result_phone", findViewById<QuickDelEditView>(R.id.etPhone).text.toString().trim()))
        finish()
    }

    private fun updateAddressList() {
        requestData()
    }

    /**
     * Unlike onEvent, every null field here overwrites the old value with empty or -1.0, and
     * displayCity is left as it was.
     */
    private fun updateFromAddressItem(model: AddressListItemModel) {
        houseNumber = model.house_nu.orEmpty() // 常用地址列表的门牌号字段
        address = model.address.orEmpty()
        contactName = model.contacts_name.orEmpty()
        contactPhone = model.contacts_phone.orEmpty()
        latitude = model.latitude ?: -1.0
        longitude = model.longitude ?: -1.0
        cityName = model.city_name.orEmpty()
        fillFields()
        updateCityView()
    }

    /**
     * A modal dialog whose only button dismisses it.
     */
    private fun showMessage(msg: String) {
        AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, CancelDismissListener)
                .show()
    }

    /**
     * A non-empty errorMessage replaces result in the toast. A failure with an empty server
     * message therefore toasts the fixed result text.
     */
    private fun showResultDialog(result: String, errorMessage: String = "") {
        showCenterToast(if (errorMessage.isEmpty()) result else errorMessage)
    }

    /**
     * Must run before initAction, which can load the list into this adapter. The check icon and
     * addressChecked both follow defaultChecked. The tip is hidden if it was dismissed before, and
     * clipboard text is parsed once here.
     */
    fun initView() {
        adapter = HistoryAddressAdapter(AddressSelectedListener(this))
        findViewById<RecyclerView>(R.id.rv_common_address).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_common_address).adapter = adapter
        findViewById<ImageView>(R.id.iv_address_check).setBackgroundResource(if (defaultChecked) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        addressChecked = defaultChecked
        if (CacheManager.getHasClickCxAddressTip()) {
            findViewById<ImageView>(R.id.expressAddressKnow).hide()
            findViewById<View>(R.id.expressAddressKnowView).hide()
        }
        ClipBoardListener(this).invoke(getClipBoardInfo(this))
    }

    /**
     * The name field's filter array is replaced by the space filter alone. Common addresses load
     * only for a logged-in user; otherwise the list and its label are hidden. pendingAddress is
     * only shown in tvAddress1 and then cleared; it is not stored in address.
     */
    fun initAction() {
        findViewById<ImageView>(R.id.iv_address_check).setOnClickListener(CheckClickListener(this))
        findViewById<View>(R.id.tvAddress1).setOnClickListener(SugEnterClickListener(this))
        findViewById<QuickDelEditView>(R.id.etName).filters = arrayOf<InputFilter>(spaceFilter)
        findViewById<View>(R.id.confirm).setOnClickListener(ConfirmClickListener(this))
        findViewById<View>(R.id.exit).setOnClickListener(ExitClickListener(this))
        findViewById<View>(R.id.expressAddressKnow).setOnClickListener(KnowTipListener(this))
        findViewById<View>(R.id.cxAddressLayout).setOnClickListener(CxClickListener(this))
        if (PassportManager.isLoggedIn()) {
            requestData()
        } else {
            findViewById<TextView>(R.id.tv_common_address).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_common_address).visibility = View.GONE
        }
        Looper.myQueue().addIdleHandler(IdleHandler(this))
        if (pendingAddress.isNotEmpty()) {
            findViewById<TextView>(R.id.tvAddress1).text = pendingAddress
            pendingAddress = ""
            findViewById<ConstraintLayout>(R.id.sender_address_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sender_address_hint).visibility = View.GONE
            findViewById<ImageView>(R.id.sender_ivGray).visibility = View.GONE
        }
    }

    /**
     * Consumes the back key only when there are unsaved edits; otherwise the default handling
     * runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdited()) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Static state shared by all instances and by the nested listener classes. It outlives the
     * activity, so values from one launch remain until startSenderAddressForResult or another path
     * overwrites them.
     */
    companion object {
        var cityName = ""
        var address = ""
        var houseNumber = ""
        /**
         * -1.0 is the value every path here stores when a coordinate is missing.
         */
        var latitude = -1.0
        var longitude = -1.0

        var contactName = ""
        var contactPhone = ""

        /**
         * Copies read once by refreshAddressInfo and then emptied.
         */
        var cachedAddress = ""
        var cachedHouseNumber = ""
        var cachedContactName = ""
        var cachedContactPhone = ""

        /**
         * Initial state of the save check box; it keeps its value from the previous launch when
         * isGetForMe is null.
         */
        var defaultChecked = true
        var displayCity = ""
        var pendingAddress = ""


        /**
         * The screen reads its input only from these fields, so it must be launched through this
         * method. The held and cached copies receive the same values, and a null displayCityName
         * or defaultAddress becomes empty. The screen is started with request code 4097, so the
         * caller's onActivityResult receives the extras set in onAddressSaved.
         */
        fun startSenderAddressForResult(activity: Activity, viewModel: AddressInfoState, isGetForMe: Boolean?, displayCityName: String?, defaultAddress: String?){
            // 将数据赋值
            this.cityName = viewModel.cityName
            this.address = viewModel.address
            this.houseNumber = viewModel.houseNumber
            this.latitude = viewModel.latitude
            this.longitude = viewModel.longitude
            this.contactName = viewModel.contactName
            this.contactPhone = viewModel.contactPhone
            this.cachedAddress = viewModel.address
            this.cachedHouseNumber = viewModel.houseNumber
            this.cachedContactName = viewModel.contactName
            this.cachedContactPhone = viewModel.contactPhone

            pendingAddress = defaultAddress ?: ""

            this.displayCity = displayCityName ?: ""
            // 是否我寄
            isGetForMe?.let { defaultChecked = isGetForMe }
            activity.startActivityForResult(Intent(activity, SenderAddressInfoNewActivity::class.java), 4097)
        }

    }
}
