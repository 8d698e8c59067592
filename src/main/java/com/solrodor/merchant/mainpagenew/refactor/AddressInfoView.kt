/*
 * Shows a sender row and a receiver row of address text, backed by a mutable AddressInfoState that
 * every setter, picker result and geocode callback writes into. Row clicks open the sender or
 * receiver editing screen only when that side's validator reports it incomplete and the current
 * sender mode allows it. handleActivityResult copies the screen's results back into the state.
 * Nearly every write ends in refreshViews, which redraws the four text views from the state;
 * updateViewModel and handleActivityResult also fire onAddressInfoChange. senderMode and the two
 * validators together decide which arrows show and which rows react, so refreshSenderMode should
 * run after a validator changes.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.requestPermissions
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpagenew.refactor.base.BaseFragment
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.ocrtoorder.PhotoActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressInfoActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.oneclick.OneClickUserModel
import com.solrodor.merchant.utils.PermissionUtils
import kotlinx.android.synthetic.main.view_address_info.view.*
import com.solrodor.merchant.ext.onSingleClick

@SuppressLint("SetTextI18n")
class AddressInfoView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Found by walking the context's wrapper chain at construction; null when the view is not
     * hosted in an Activity, which makes the customer-path clicks and the abnormal-info dialog do
     * nothing.
     */
    val mActivity: Activity?
    lateinit var fragment: BaseFragment

    /**
     * Public and replaced outright by reset(), so a caller holding the old instance keeps stale
     * data after a reset.
     */
    var viewModel: AddressInfoState = AddressInfoState()

    private var initialized: Boolean = false

    /**
     * True by default; refreshSenderMode maps a null argument back to true.
     */
    private var senderMode: Boolean = true
    /**
     * A validator returns true when its side is complete; null means checkComplete falls back to
     * its non-empty checks, and the sender row then stays closed while in sender mode.
     */
    private var senderValidator: ((AddressInfoState) -> Boolean)? = null
    private var receiverValidator: ((AddressInfoState) -> Boolean)? = null
    private var serviceType: String? = ""

    private var oneClickPage: Boolean = false

    /**
     * The Boolean is the six-field isAllInfoComplete check, which ignores both validators, unlike
     * checkComplete.
     */
    var onAddressInfoChange: ((AddressInfoState, isAllInfoComplete: Boolean) -> Unit)? = null


    init {
        inflate(context, R.layout.view_address_info, this)
        mActivity = fetchActivityFromContext(context)
        view_click_abnormalInfo.setOnClickListener {
            showAbonormalDialog()
        }

        // These labels are read when a row is clicked, so they follow the current senderMode
        // and oneClickPage.
        fun senderOrReceiverText() = if (senderMode) {
            "帮我送"
        } else {
            "帮我取"
        }

        fun senderText() = if (oneClickPage) "一键发单页" else "首页"

        //发件信息
        view_click_sender.onSingleClick {
            CacheManager.setNewTipShow(2)
            // Example: with senderMode true and no sender validator this is false, so the click
            // only records tracking; with senderMode false the row opens whatever the validator
            // says.
            val needOpenPgAddress = senderValidator != null && !senderValidator!!(viewModel)
            val canTouchPgAddress = needOpenPgAddress || !senderMode
            if (canTouchPgAddress) {
                val state = viewModel
                // Starts from an empty state so that the editing screen receives only the sender
                // fields and the city, not the receiver data.
                val sliceViewModel = AddressInfoState().copy(
                    senderAddress = state.senderAddress,
                    senderHouseNumber = state.senderHouseNumber,
                    senderLatitude = state.senderLatitude,
                    senderLongitude = state.senderLongitude,
                    senderContactsName = state.senderContactsName,
                    senderContactsPhone = state.senderContactsPhone,
                    cityName = state.cityName
                )
                //新地址
                if (CacheManager.isCustomer()) {
                    if (null != mActivity) {
                        SenderAddressInfoNewActivity.startSenderAddressForResult(mActivity, sliceViewModel , senderMode, sliceViewModel.cityName, senderText())
                    }
                } else {
                    // This path passes the fields one by one and asserts an Activity is present,
                    // unlike the customer path above.
                    SenderAddressInfoActivity.startFromActivity(mActivity!!, state.cityName, state.senderAddress,
                        state.senderHouseNumber, state.senderLatitude, state.senderLongitude,
                        state.senderContactsName, state.senderContactsPhone, senderMode)
                }
            }

            // Tracking runs on every click, including clicks that opened nothing.
            LogCenter.trackAddressEntryClick(senderText(), senderOrReceiverText(), "寄件")
        }

        //收件信息
        view_click_receiver.onSingleClick {
            CacheManager.setNewTipShow(2)
            // Unlike the sender row, the receiver row needs both a failing validator and sender
            // mode, so a null receiver validator or receiver mode keeps it closed.
            val needOpenSenderAddress = receiverValidator != null && !receiverValidator!!(viewModel)
            val canTouchSenderAddress = needOpenSenderAddress && senderMode
            if (canTouchSenderAddress) {
                val state = viewModel
                // The receiver slice also carries serviceType and extensionPhone, which the sender
                // slice leaves out.
                val sliceViewModel = AddressInfoState().copy(
                    receiverAddress = state.receiverAddress,
                    receiverHouseNumber = state.receiverHouseNumber,
                    receiverLatitude = state.receiverLatitude,
                    receiverLongitude = state.receiverLongitude,
                    receiverContactsName = state.receiverContactsName,
                    receiverContactsPhone = state.receiverContactsPhone,
                    cityName = state.cityName,
                    serviceType = state.serviceType,
                    extensionPhone = state.extensionPhone
                )

                if (CacheManager.isCustomer()) {
                    if (null != mActivity) {
                        ReceiverAddressInfoNewActivity.fillFromViewModel(mActivity, sliceViewModel , senderMode, sliceViewModel.cityName, senderText())
                    }

                } else {
                    ReceiverAddressInfoActivity.launchFromActivity(
                        mActivity!!, state.receiverAddress, state.receiverHouseNumber,
                        state.receiverLatitude, state.receiverLongitude, state.receiverContactsName,
                        state.receiverContactsPhone, extensionPhone = state.extensionPhone
                    )
                }
            }

            LogCenter.trackAddressEntryClick(senderText(), senderOrReceiverText(), "收件")
        }




        //拍照发单的点击事件
        layoutCameraOrder.onSingleClick {
            (mActivity as? FragmentActivity)?.apply {
                // PhotoActivity opens only after every permission from PermissionUtils is granted;
                // a denial shows a toast pointing to app settings.
                requestPermissions(PermissionUtils.getRequiredPermissions(),
                    onGranted = {
                        PhotoActivity.launch(this)
                    },
                    onDenied = {
                        showToast("请前往应用设置，授予应用拍照、文件读写权限")
                    }, reason = "OCR信息采集需要【拍照权限】、【文件读写权限】，请开启！")
            }

        }
        initialized = true
    }





    /**
     * A logistic type set on the state through setLogisticType wins; otherwise KA accounts read
     * the cached publish info and all others the cached account info.
     */
    fun getLogisticType(): String? = if (CacheManager.isKA()) {
        viewModel.publishPriceInfo?.logistic_type ?: CacheManager.getPublishInfoModel().logistic_type
    } else {
        viewModel.publishPriceInfo?.logistic_type ?: CacheManager.getAccountInfoModel().logistic_type
    }

    /**
     * Stores the fragment first so that the configuration block can already rely on it.
     */
    fun attachFragment(fragment: BaseFragment, action: AddressInfoView.() -> Unit) {
        this.fragment = fragment
        action()
    }

    fun setSenderArrowVisible(visible: Boolean = true, validator: ((AddressInfoState) -> Boolean)? = null) {
        // This runs while the previous validator is still in place, and the visibility set on the
        // next line then overrides the sender arrow it chose.
        this.refreshSenderMode(senderMode)
        iv_view_address_arrow_send.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        senderValidator = validator
    }

    /**
     * The refresh afterwards only matters for the arrows, and the receiver arrow depends on
     * senderMode alone.
     */
    fun setReceiverValidator(validator: ((AddressInfoState) -> Boolean)?) {
        receiverValidator = validator
        this.refreshSenderMode(senderMode)
    }

    /**
     * Fills only the location fields: the house number is cleared and the contact name and phone
     * are kept; no change listener is fired.
     */
    fun setSenderLocation(poi: PoiItem) {
        Log.e("address", "${poi.cityName}--${poi.title}")
        viewModel.cityName = poi.cityName
        viewModel.senderAddress = poi.title
        viewModel.senderHouseNumber = ""
        viewModel.senderLatitude = poi.latLonPoint.latitude
        viewModel.senderLongitude = poi.latLonPoint.longitude
        setSenderAddress(poi.title)

    }

    /**
     * A null model changes nothing. When the model has no city, the city is looked up from its
     * coordinates, which fall back to -1.0 when absent.
     */
    suspend fun setSenderLocation(model: AddressListItemModel?) {
        model?.let {
            if (model.city_name.isNullOrEmpty()) {
                val name = getCityWithLatLng(context, model.latitude ?: -1.0, model.longitude ?: -1.0)
                viewModel.cityName = name ?: ""
            } else {
                viewModel.cityName = it.city_name ?: ""
            }

            viewModel.senderAddress = it.address ?: ""
            viewModel.senderHouseNumber = it.house_nu ?: ""
            viewModel.senderLatitude = it.latitude ?: -1.0
            viewModel.senderLongitude = it.longitude ?: -1.0
            viewModel.senderContactsName = it.contacts_name ?: ""
            viewModel.senderContactsPhone = it.contacts_phone ?: ""
            setSenderAddress(viewModel.senderAddress + "  " + viewModel.senderHouseNumber)

            // The trim drops the separator when one part is empty, e.g. name "" and phone "138"
            // give "138".
            tv_address_send_info.text = (viewModel.senderContactsName + "  " + viewModel.senderContactsPhone).trim()


        }
    }

    /**
     * The block mutates the current state in place; the redraw and the listener call follow so
     * observers see the updated values.
     */
    fun updateViewModel(block: AddressInfoState.() -> Unit) {
        block(viewModel)
        this.notifyChanged()
        onAddressInfoChange?.invoke(viewModel, viewModel.isAllInfoComplete())

    }

    @Deprecated("三角色必要信息不完全一致,调用自身的检查方法")
    fun AddressInfoState.isAllInfoComplete(): Boolean = allNotEmpty(
        senderAddress, senderContactsName, senderContactsPhone,
        receiverAddress, receiverContactsName, receiverContactsPhone
    )

    /**
     * On a successful forward geocode it writes the first match's coordinates into the receiver
     * fields; the address text was already set by applyAddress.
     */
    class GeocodeListener(private val view: AddressInfoView) : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {

        }

        override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
            // Any other result code only logs and shows a failure toast, leaving the receiver
            // coordinates as they were.
            if (code == 1000) {
                if ((result != null) && (result.geocodeAddressList != null) && (result.geocodeAddressList.size > 0)) {
                    val geoAddress = result.geocodeAddressList[0]
                    view.viewModel.receiverLatitude = geoAddress.latLonPoint.latitude
                    view.viewModel.receiverLongitude = geoAddress.latLonPoint.longitude
                    geoAddress.getAdcode()
                }
            } else {
                Log.e("lv", "经纬度反查失败")
                ToastManager.getInstance().show("获取地址信息失败")
            }
        }
    }

    /**
     * Stops at the first Activity in the chain; a non-wrapper context that is not an Activity ends
     * the walk with null.
     */
    private fun fetchActivityFromContext(context: Context): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    // 寄件、收件箭头的显隐
    private fun refreshState(first: Int, second: Int) {
        iv_view_address_arrow_send.visibility = first
        iv_view_address_arrow_receive.visibility = second
    }

    /**
     * Sets oneClickPage, which changes the page label used in tracking and sent to the customer
     * editing screens; nothing in this class sets it back to false.
     */
    private fun fillOneClickUser(model: OneClickUserModel) {
        oneClickPage = true
        viewModel.receiverAddress = model.address ?: ""
        viewModel.receiverHouseNumber = ""
        // Coordinates arrive as strings; missing or unparsable values become -1.0.
        viewModel.receiverLatitude = model.lat?.toDoubleOrNull() ?: -1.0
        viewModel.receiverLongitude = model.lng?.toDoubleOrNull() ?: -1.0
        viewModel.receiverContactsName = model.name ?: ""
        viewModel.receiverContactsPhone = model.phone ?: ""
        viewModel.extensionPhone = model.extNum ?: ""
        notifyChanged()
    }

    /**
     * True for zero arguments, and false as soon as any value is the empty string.
     */
    private fun allNotEmpty(vararg values: String): Boolean = values.all { it.isNotEmpty() }

    private fun showAbonormalDialog() {
        val activity = mActivity ?: return
        AlertDialog.Builder(activity)
            .setMessage("地址信息异常，请核对寄件和收件地址后再下单")
            .setPositiveButton("我知道了", null)
            .show()
    }

    private fun setReceiverAddress(address: String) {
        tv_address_receive_addr.text = address
        tv_address_receive_addr.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
    }

    private fun setSenderAddress(address: String) {
        tv_address_send_addr.text = address
        tv_address_send_addr.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
    }

    /**
     * Example: sender mode with no sender validator hides the sender arrow and shows the receiver
     * arrow; receiver mode shows the sender arrow and hides the receiver arrow.
     */
    fun refreshSenderMode(isSender: Boolean?) {
        senderMode = isSender ?: true
        // 可以修改的一侧显示箭头
        refreshState(
            if (senderMode && senderValidator == null) View.INVISIBLE else View.VISIBLE,
            if (senderMode) View.VISIBLE else View.INVISIBLE
        )
    }

    /**
     * Sets the receiver text at once, then starts an asynchronous geocode in the current city
     * whose listener fills in the receiver coordinates later.
     */
    fun applyAddress(address: String) {
        viewModel.receiverAddress = address
        setReceiverAddress(address)
        val search = GeocodeSearch(context)
        search.setOnGeocodeSearchListener(GeocodeListener(this))
        search.getFromLocationNameAsyn(GeocodeQuery(address, viewModel.cityName))
    }

    /**
     * Disables both rows together, which is used to block both pickers at once.
     */
    fun updateMode(enabled: Boolean) {
        view_click_sender.isEnabled = enabled
        view_click_receiver.isEnabled = enabled
    }

    fun checkComplete(): Boolean {
        // A validator, when set, replaces the default check for its side entirely.
        val senderOk = senderValidator?.invoke(viewModel) ?: allNotEmpty(viewModel.senderAddress, viewModel.senderContactsName, viewModel.senderContactsPhone)
        val receiverOk = receiverValidator?.invoke(viewModel) ?: allNotEmpty(viewModel.receiverAddress, viewModel.receiverContactsName, viewModel.receiverContactsPhone)
        return senderOk && receiverOk
    }

    /**
     * Returns false for missing data or any other request code, so the caller can route the result
     * elsewhere; true means the state was updated and the listener fired.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (data == null) {
            return false
        }
        when (requestCode) {
            // 寄件地址
            4097 -> {
                // Missing string extras become "" and missing coordinates -1.0; the sender branch
                // leaves cityName and extensionPhone untouched.
                viewModel.senderAddress = data.getStringExtra("result_addr") ?: ""
                viewModel.senderHouseNumber = data.getStringExtra("result_addr_detail") ?: ""
                viewModel.senderLatitude = data.getDoubleExtra("result_lat", -1.0)
                viewModel.senderLongitude = data.getDoubleExtra("result_lng", -1.0)
                viewModel.senderContactsName = data.getStringExtra("result_name") ?: ""
                viewModel.senderContactsPhone = data.getStringExtra("result_phone") ?: ""
            }
            // 收件地址，拍照发单的结果也走这里
            4098 -> {
                viewModel.receiverAddress = data.getStringExtra("result_addr") ?: ""
                viewModel.receiverHouseNumber = data.getStringExtra("result_addr_detail") ?: ""
                viewModel.receiverLatitude = data.getDoubleExtra("result_lat", -1.0)
                viewModel.receiverLongitude = data.getDoubleExtra("result_lng", -1.0)
                viewModel.receiverContactsName = data.getStringExtra("result_name") ?: ""
                viewModel.receiverContactsPhone = data.getStringExtra("result_phone") ?: ""
                viewModel.extensionPhone = data.getStringExtra("result_ext") ?: ""
            }
            else -> return false
        }
        notifyChanged()
        onAddressInfoChange?.invoke(viewModel, viewModel.isAllInfoComplete())
        return true
    }

    fun refresh() {
        refreshViews()
    }

    fun reset() {
        // Replaces the state with a fresh object, while clear() below empties the existing one
        // through its own reset; neither one fires onAddressInfoChange.
        viewModel = AddressInfoState()
        resetViews()
    }

    fun clear() {
        viewModel.reset()
        resetViews()
    }

    fun update() {
        refreshViews()
    }

    fun notifyChanged() {
        refreshViews()
    }

    /**
     * An empty address clears the text so the hint can show. Otherwise the address and house
     * number are joined by two spaces and trimmed, e.g. "Road 5" with "" gives "Road 5".
     */
    fun refreshViews() {
        if (viewModel.senderAddress.isEmpty()) {
            tv_address_send_addr.text = ""
        } else {
            setSenderAddress((viewModel.senderAddress + "  " + viewModel.senderHouseNumber).trim())
        }
        tv_address_send_info.text = (viewModel.senderContactsName + "  " + viewModel.senderContactsPhone).trim()
        if (viewModel.receiverAddress.isEmpty()) {
            tv_address_receive_addr.text = ""
        } else {
            setReceiverAddress((viewModel.receiverAddress + "  " + viewModel.receiverHouseNumber).trim())
        }
        tv_address_receive_info.text = (viewModel.receiverContactsName + "  " + viewModel.receiverContactsPhone).trim()
    }

    /**
     * Restores the placeholder hints along with clearing the four text views.
     */
    fun resetViews() {
        tv_address_send_addr.text = ""
        tv_address_send_addr.hint = "从哪里寄"
        tv_address_send_info.text = ""
        tv_address_receive_addr.text = ""
        tv_address_receive_addr.hint = "寄到哪里去"
        tv_address_receive_info.text = ""
    }

    var enableOCR: Boolean
        get() = layoutCameraOrder.visibility == View.VISIBLE
        set(value) {
            // GONE rather than INVISIBLE, so the camera entry also gives up its layout space.
            layoutCameraOrder.visibility = if (value) View.VISIBLE else View.GONE
        }

    fun setKAShopAddress(model: PublishInfoModel) {
        viewModel.cityName = model.city_name ?: ""
        viewModel.senderAddress = model.shop_address ?: ""
        viewModel.senderHouseNumber = ""
        // Shop coordinates are strings; unparsable ones become -1.0, and the house number is
        // always cleared.
        viewModel.senderLatitude = model.address_lat?.toDoubleOrNull() ?: -1.0
        viewModel.senderLongitude = model.address_lng?.toDoubleOrNull() ?: -1.0
        viewModel.senderContactsName = model.contacts_name ?: ""
        viewModel.senderContactsPhone = model.contacts_phone ?: ""
        notifyChanged()
    }

    // 店铺的默认发货地址，没有时用店铺地址
    fun setKAShopDefAddress(model: PublishInfoModel) {
        val address = model.default_address
        // Falls back to the shop's own address when no default address is set.
        if (address == null) {
            setKAShopAddress(model)
        } else {
            setSBDefaultAddress(address)
        }
    }

    fun setLogisticType(type: String?) {
        // Creates the price info on first use so that the type is kept even before any price data
        // arrives.
        val priceInfo = viewModel.publishPriceInfo ?: PublishPriceInfoModel().also { viewModel.publishPriceInfo = it }
        priceInfo.logistic_type = type
    }

    fun setOneClickInfo(model: OneClickUserModel) {
        fillOneClickUser(model)
    }

    fun setSBDefaultAddress(model: AddressListItemModel) {
        // An empty or null city in the model keeps the current city instead of clearing it.
        model.city_name?.takeIf { it.isNotEmpty() }?.let { viewModel.cityName = it }
        viewModel.senderAddress = model.address ?: ""
        viewModel.senderHouseNumber = model.house_nu ?: ""
        viewModel.senderLatitude = model.latitude ?: -1.0
        viewModel.senderLongitude = model.longitude ?: -1.0
        viewModel.senderContactsName = model.contacts_name ?: ""
        viewModel.senderContactsPhone = model.contacts_phone ?: ""
        notifyChanged()
    }

    /**
     * Like the PoiItem overload, this writes only the location fields and shows the address text
     * without firing the change listener.
     */
    fun setSenderLocation(location: SFLocation) {
        viewModel.cityName = location.city
        viewModel.senderAddress = location.addrStr
        viewModel.senderHouseNumber = ""
        viewModel.senderLatitude = location.latitude
        viewModel.senderLongitude = location.longitude
        setSenderAddress(location.addrStr)
    }
}
