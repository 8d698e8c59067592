package com.solrodor.merchant.mainpagenew.refactor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.requestPermissions
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpagenew.refactor.base.BaseFragment
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.PublishInfoModel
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
    val mActivity: Activity?
    lateinit var fragment: BaseFragment

    var viewModel: AddressInfoState = AddressInfoState()

    private var initialized: Boolean = false

    private var senderMode: Boolean = true
    private var senderValidator: ((AddressInfoState) -> Boolean)? = null
    private var receiverValidator: ((AddressInfoState) -> Boolean)? = null
    private var serviceType: String? = ""

    private var oneClickPage: Boolean = false

    var onAddressInfoChange: ((AddressInfoState, isAllInfoComplete: Boolean) -> Unit)? = null


    init {
        inflate(context, R.layout.view_address_info, this)
        mActivity = fetchActivityFromContext(context)
        view_click_abnormalInfo.setOnClickListener {
            showAbonormalDialog()
        }

        // senderMode and oneClickPage are still at their initial values (true and false) while
        // init runs, so these labels are always "帮我送" and "首页", whatever later calls set.
        val senderOrReceiverText = if (senderMode) {
            "帮我送"
        } else {
            "帮我取"
        }

        val senderText = if (oneClickPage) "一键发单页" else "首页"

        //发件信息
        view_click_sender.onSingleClick {
            CacheManager.setNewTipShow(2)
            // The sender picker opens only when a validator is set and rejects the current state,
            // or when not in sender mode. With no validator in sender mode, the click only logs.
            val needOpenPgAddress = senderValidator != null && !senderValidator!!(viewModel)
            // Outside sender mode the sender address stays editable even if the validator passes.
            val canTouchPgAddress = needOpenPgAddress || !senderMode
            if (canTouchPgAddress) {
                val state = viewModel
                // Only the sender fields and the city go into the copy, so the picker never sees
                // or changes receiver data.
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
                    // The customer branch skips the launch when no Activity was found, while the
                    // other branch asserts non-null and throws instead.
                    if (null != mActivity) {
                        SenderAddressInfoNewActivity.startFromActivity(mActivity, sliceViewModel , senderMode, sliceViewModel.cityName, senderText)
                    }
                } else {
                    SenderAddressInfoActivity.startFromActivity(mActivity!!, state.cityName, state.senderAddress,
                        state.senderHouseNumber, state.senderLatitude, state.senderLongitude,
                        state.senderContactsName, state.senderContactsPhone, senderMode,state.serviceType)
                }
            }

            // The click is tracked whether or not the picker opened.
            LogCenter.trackAddressEntryClick(senderText, senderOrReceiverText, "寄件")
        }

        //收件信息
        view_click_receiver.onSingleClick {
            CacheManager.setNewTipShow(2)
            // Unlike the sender side, the receiver picker needs both a rejecting validator and
            // sender mode. A null validator always blocks it.
            val needOpenSenderAddress = receiverValidator != null && !receiverValidator!!(viewModel)
            val canTouchSenderAddress = needOpenSenderAddress && senderMode
            if (canTouchSenderAddress) {
                val state = viewModel
                // The receiver copy also carries serviceType and extensionPhone, which the
                // receiver pages take as inputs.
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
                        ReceiverAddressInfoNewActivity.startFromActivity(mActivity, sliceViewModel , senderMode, sliceViewModel.cityName, senderText)
                    }

                } else {
                    ReceiverAddressInfoActivity.launchFromActivity(
                        mActivity!!, state.receiverAddress, state.receiverHouseNumber,
                        state.receiverLatitude, state.receiverLongitude, state.receiverContactsName,
                        state.receiverContactsPhone, state.extensionPhone, state.serviceType
                    )
                }
            }

            LogCenter.trackAddressEntryClick(senderText, senderOrReceiverText, "收件")
        }




        //拍照发单的点击事件
        layoutCameraOrder.onSingleClick {
            (mActivity as? FragmentActivity)?.apply {
                requestPermissions(PermissionUtils.getRequiredPermissions(),
                    onGranted = {
                        PhotoActivity.goBlue(this@AddressInfoView.mActivity)
                    },
                    onDenied = {
                        showToast("请前往应用设置，授予应用拍照、文件读写权限")
                    }, reason = "OCR信息采集需要【拍照权限】、【文件读写权限】，请开启！")
            }

        }
        // Set last, so it only becomes true once every listener above is attached.
        initialized = true
    }





    // The price info on the view model wins. Otherwise KA accounts fall back to the cached publish
    // info and all others to the cached account info.
    fun getLogisticType(): String? = if (CacheManager.isKA()) {
        viewModel.publishPriceInfo?.logistic_type ?: CacheManager.getPublishInfoModel().logistic_type
    } else {
        viewModel.publishPriceInfo?.logistic_type ?: CacheManager.getAccountInfoModel().logistic_type
    }

    // The fragment is assigned before action runs, so the block may read the lateinit fragment.
    fun attachFragment(fragment: BaseFragment, action: AddressInfoView.() -> Unit) {
        this.fragment = fragment
        action()
    }

    fun setSenderArrowVisible(visible: Boolean = true, validator: ((AddressInfoState) -> Boolean)? = null) {
        // The mode is refreshed before the new validator is stored, so that refresh still sees the
        // old sender validator.
        this.refreshSenderMode(senderMode)
        // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift.
        iv_view_address_arrow_send.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        senderValidator = validator
    }

    fun setReceiverValidator(validator: ((AddressInfoState) -> Boolean)?) {
        receiverValidator = validator
        // Unlike the sender setter, this stores the validator first, then refreshes with it in
        // place.
        this.refreshSenderMode(senderMode)
    }

    // Fills the sender from a map POI. The house number is cleared because a POI carries none, and
    // the contact fields are left as they were.
    fun setSenderLocation(poi: PoiItem) {
        Log.e("address", "${poi.cityName}--${poi.title}")
        viewModel.cityName = poi.cityName
        viewModel.senderAddress = poi.title
        viewModel.senderHouseNumber = ""
        viewModel.senderLatitude = poi.latLonPoint.latitude
        viewModel.senderLongitude = poi.latLonPoint.longitude
        setSenderAddress(poi.title)

    }

    // A null model leaves the state untouched. A missing city is resolved from the coordinates,
    // which become -1.0 when absent.
    suspend fun setSenderLocation(model: AddressListItemModel?) {
        model?.let {
            if (model.city_name.isNullOrEmpty()) {
                val name = getCityWithLatLng(context, model.latitude ?: -1.0, model.longitude ?: -1.0)
                // A failed lookup stores an empty city rather than null.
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
            // Joined with two spaces. An empty house number leaves trailing spaces, e.g. "A路1号  ".
            setSenderAddress(viewModel.senderAddress + "  " + viewModel.senderHouseNumber)

            // Trimmed so that a missing name or phone leaves no stray spaces around the remaining
            // part.
            tv_address_send_info.text = (viewModel.senderContactsName + "  " + viewModel.senderContactsPhone).trim()


        }
    }

    // The block mutates viewModel in place. Views are refreshed before the listener runs, and the
    // listener gets the completeness result from the deprecated six-field check.
    fun updateViewModel(block: AddressInfoState.() -> Unit) {
        block(viewModel)
        this.notifyChanged()
        onAddressInfoChange?.invoke(viewModel, viewModel.isAllInfoComplete())

    }

    // Checks only address, name and phone for both sides. Each of the three roles needs a
    // different set of fields, hence the deprecation.
    @Deprecated("三角色必要信息不完全一致,调用自身的检查方法")
    fun AddressInfoState.isAllInfoComplete(): Boolean = allNotEmpty(
        senderAddress, senderContactsName, senderContactsPhone,
        receiverAddress, receiverContactsName, receiverContactsPhone
    )

    // Handles forward geocoding of the receiver's address. Reverse-geocode results are ignored.
    class GeocodeListener(private val view: AddressInfoView) : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {

        }

        override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
            // 1000 is the AMap success code. Any other code shows a toast, and the stored
            // coordinates stay as they were.
            if (code == 1000) {
                if ((result != null) && (result.geocodeAddressList != null) && (result.geocodeAddressList.size > 0)) {
                    // Only the first candidate is used.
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

    // The members below are implemented in native code.

    private external fun fetchActivityFromContext(context: Context): Activity?

    private external fun refreshState(first: Int, second: Int)

    private external fun fillOneClickUser(model: OneClickUserModel)

    private external fun allNotEmpty(vararg values: String): Boolean

    private external fun showAbonormalDialog()

    private external fun setReceiverAddress(address: String)

    private external fun setSenderAddress(address: String)

    external fun refreshSenderMode(isSender: Boolean?)

    external fun applyAddress(address: String)

    external fun updateMode(enabled: Boolean)

    external fun checkComplete(): Boolean

    external fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    external fun refresh()

    external fun reset()

    external fun clear()

    external fun update()

    external fun notifyChanged()

    external fun refreshViews()

    external fun resetViews()

    var enableOCR: Boolean
        external get
        external set

    external fun setKAShopAddress(model: PublishInfoModel)

    external fun setKAShopDefAddress(model: PublishInfoModel)

    external fun setLogisticType(type: String?)

    external fun setOneClickInfo(model: OneClickUserModel)

    external fun setSBDefaultAddress(model: AddressListItemModel)

    external fun setSenderLocation(location: SFLocation)
}
