/*
 * Lets the user find an address: a city list and a POI search list share one container and are
 * switched by show/hide, the search box runs POI searches in the chosen city, and a picked place
 * is range-checked by account type before it is handed back. The city comes from the city list or
 * from a location fix; cityName keeps it without a trailing "市", while lastSelectedCity and the
 * city tab keep it as given. A selection goes from the POI list's callback, through an optional
 * reverse-geocode and a range request, to one of two ends: a result posted on the event bus and
 * set with setResult, or a dialog with the backend's reason.
 */
package com.solrodor.merchant.publishordernew.address

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import com.evrario.network.NetworkClient
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_SEND
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.network.netservice.AddrOutRangeCParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import org.greenrobot.eventbus.EventBus

/**
 * 地址查找Activity
 */
class SenderAddressSugActivity : BaseActivity() {

    private val fragmentManager = supportFragmentManager

    /**
     * Tracks which of the two fragments is visible; CityTabClickListener reads it to decide
     * whether a tap closes the city list or opens it.
     */
    private lateinit var currentFragment: BaseFragment

    private lateinit var cityFragment: CityFragment

    private lateinit var poiFragment: SenderPoiFragment

    private val MODE_POI = "1"

    private val MODE_CITY = "2"

    private val CUR_MAP_TYPE = "1"


    /**
     * Stored with one trailing "市" removed by updateCityName, so searches and comparisons use the
     * short form.
     */
    private var cityName: String = "" // 当前切换的城市名称

    /**
     * Kept as given, with any "市" left on; routeCityQuery sets it, and a location fix sets it even
     * when cityName is left unchanged.
     */
    private var lastSelectedCity: String = "" // 上一次选择的城市

    private var keyword: String = ""

    private var isGetForMe = true

    /**
     * Consumed at most once in onResume and cleared before it is applied, so a later resume does
     * not repeat the switch.
     */
    private var pendingCity: String? = null

    fun getCityName(): String = cityName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_address_sug)

        initViews()

        // 初始化fragment
        cityFragment = CityFragment()
        cityFragment.addCityChangeCallback(CityChangedCallback(this))

        poiFragment = SenderPoiFragment()
        poiFragment.addPoiSelectCallback(AddressSelectedCallback(this))

        // Both fragments go into the same container and stay added, and only their visibility
        // changes, so each keeps its state when the other is shown. With no city stored, the city
        // list is shown first; otherwise the POI list is.
        currentFragment = if (cityName.isEmpty()) {
            fragmentManager.beginTransaction()
                    .add(R.id.cl_mainpage_sug_content, cityFragment)
                    .add(R.id.cl_mainpage_sug_content, poiFragment)
                    .show(cityFragment)
                    .hide(poiFragment)
                    .commit()


            cityFragment
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.cl_mainpage_sug_content, poiFragment)
                    .add(R.id.cl_mainpage_sug_content, cityFragment)
                    .show(poiFragment)
                    .hide(cityFragment)
                    .commit()
            poiFragment
        }

        // With no city yet, the city list is brought up so that a city exists before any search.
        if (isGetForMe == false) {
            if (cityName.isEmpty()) {
                openCityPicker()
            }

        } else {
            if (cityName.isEmpty()) {
                openCityPicker()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns early when nothing is pending. Otherwise the city is applied like a picker
        // choice and the POI list is refreshed.
        val city = pendingCity ?: return
        pendingCity = null
        routeCityQuery(city)
        poiFragment.refresh()
    }

    /**
     * 定位修改后返回信息更新
     *
     * @param data
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        // Only a successful change closes the screen; any other ModifyMsgModel is ignored.
        if (data.poiSuccess) {
            finish()
        }
    }

    private fun initViews() {
        findViewById<View>(R.id.close).setOnClickListener(FinishClickListener(this))

        findViewById<View>(R.id.tv_input_cancel).setOnClickListener(ResetAndFinishListener(this))

        findViewById<View>(R.id.map_search).setOnClickListener(MapSearchClickListener(this))

        findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).setOnTextWatcher(textWatcher)

        findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).isFocusable = true

        findViewById<TextView>(R.id.tv_mainpage_sug_city).setOnClickListener(CityTabClickListener(this))
    }

    private val textWatcher = object : QuickDelEditView.TextChangeListener {
        override fun beforeTextChanged2(s: CharSequence, start: Int, count: Int, after: Int) {
            Log.e("SenderAddressSug", "beforeTextChanged:" + s)
        }

        override fun onTextChanged2(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.e("SenderAddressSug", "onTextChanged:" + s)
        }

        override fun afterTextChanged2(s: Editable) {
            Log.e("SenderAddressSug", "afterTextChanged:" + s)

            // Once a city is known, typing switches back to the POI list even if the city list was
            // open.
            val cityLength = getCityName().length
            if (cityLength > 0) {
                handleCityChanged()
            }

            // An empty box shows the history, and any text starts a search with the stripped city
            // name, so clearing the input undoes a search.
            if (s.toString().isEmpty()) {
                poiFragment.showHistory()
            } else {
                poiFragment.hideHistory()
                poiFragment.search(s.toString(), getCityName())
            }
        }

    }


    private class FinishClickListener(private val activity: SenderAddressSugActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.finish()
        }
    }

    private class ResetAndFinishListener(private val activity: SenderAddressSugActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.resetPoiSearch()
            activity.finish()
        }
    }

    private class CityTabClickListener(private val activity: SenderAddressSugActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val tvCity = activity.findViewById<TextView>(R.id.tv_mainpage_sug_city)


            // The tab still shows the placeholder text "城市", so taps are ignored until a city has
            // been set.
            if (tvCity.getText() == "城市") {
                return
            }

            // The tab toggles: with the city list open it returns to the POI list, and otherwise
            // it opens the city list.
            if (activity.currentFragment == activity.cityFragment) {
                // 城市更新
                activity.handleCityChanged()
            } else {
                activity.openCityPicker()
            }
        }
    }

    private fun resetPoiSearch() {
    }

    fun updateCityName(city: String) {
        // Removes at most one trailing "市": "北京市" becomes "北京", "北京" stays as it is, and "市" alone
        // becomes an empty string.
        cityName = if (city.endsWith("市")) city.substring(0, city.length - 1) else city
    }

    private fun handleCityChanged() {
        resetPoiSearch()

        fragmentManager.beginTransaction()
                .show(poiFragment)
                .hide(cityFragment)
                .commit()
        currentFragment = poiFragment
    }

    /**
     * currentFragment is set before the transaction so the tab toggle sees the city list as open
     * at once. commitAllowingStateLoss does not throw when this runs after the state has been
     * saved, as it can from the location listener, but the change may then be lost on restore.
     */
    private fun openCityPicker() {
        currentFragment = cityFragment
        cityFragment.setCityName(cityName)
        fragmentManager.beginTransaction()
                .show(cityFragment)
                .hide(poiFragment)
                .commitAllowingStateLoss()
    }

    private class CityChangedCallback(private val activity: SenderAddressSugActivity) : (String) -> Unit {
        override fun invoke(city: String) = onCityChanged(city)

        private fun onCityChanged(city: String) {
            // The incoming city, with one trailing "市" dropped, is compared with the stored name,
            // which has had the same suffix stripped, so a picker value naming the current city
            // takes this branch.
            if (city.removeSuffix("市") == activity.getCityName()) {
                activity.handleCityChanged()
                activity.poiFragment.refresh()
                return
            }

            // Reached only when the pick differs from cityName. lastSelectedCity can differ from
            // cityName after a location fix: with cityName "上海", a fix of "杭州市" sets
            // lastSelectedCity, so picking "杭州市" ends in refresh and picking "南京市" ends in
            // searchCity. Both paths update the city first.
            if (city == activity.lastSelectedCity) {
                activity.routeCityQuery(city)
                activity.poiFragment.refresh()
            } else {
                activity.routeCityQuery(city)
                activity.poiFragment.searchCity()
            }
        }
    }

    private fun routeCityQuery(city: String) {
        // One raw value feeds all three: lastSelectedCity and the tab get it as given, and
        // cityName gets the stripped form.
        lastSelectedCity = city
        updateCityName(city)
        findViewById<TextView>(R.id.tv_mainpage_sug_city).text = city
    }

    private fun toAddressModel(poi: PoiItem): AddressListItemModel {
        val addr = AddressListItemModel()
        addr.address = poi.title
        addr.snippet = poi.snippet
        addr.latitude = poi.latLonPoint.latitude
        addr.longitude = poi.latLonPoint.longitude
        // The city comes from the activity's current stripped name, not from the POI.
        addr.city_name = cityName
        return addr
    }

    private class OutRangeRegeocodeCallback(
            private val activity: SenderAddressSugActivity,
            private val addressModel: AddressListItemModel,
            private val isPOIType: Boolean,
    ) : (RegeocodeResult?, String) -> Unit {
        override fun invoke(result: RegeocodeResult?, city: String) = onRegeocodeResult(result, city)

        private fun onRegeocodeResult(result: RegeocodeResult?, city: String) {
            // The looked-up city is written into the model either way. With none found, the place
            // is accepted without a range check; with one, routeAddressSelection runs again, and
            // the non-empty city now sends it to the range request rather than to another lookup.
            addressModel.city_name = city
            if (addressModel.city_name.isNullOrEmpty()) {
                activity.routeOutRangeAddress(isPOIType, addressModel)
            } else {
                activity.routeAddressSelection(isPOIType, addressModel)
            }
        }
    }

    private class OutRangeCallback(
            private val activity: SenderAddressSugActivity,
            private val isPOIType: Boolean,
            private val addressModel: AddressListItemModel,
    ) : (AddrOutRangeTask) -> Unit {
        override fun invoke(task: AddrOutRangeTask) = onOutRangeResult(task)

        private fun onOutRangeResult(task: AddrOutRangeTask) {
            activity.hideLoading()
            // A null result counts as passing, because null != 0. Only an explicit 0 shows the
            // dialog, with an empty message when no reason is given. Request errors show a toast
            // and keep the screen open.
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val result = status.guardResponse.result as AddressOutRangeModel?
                    if (result?.address_check_result != 0) {
                        activity.routeOutRangeAddress(isPOIType, addressModel)
                    } else {
                        activity.routeSelectedCity(result?.fail_reason ?: "")
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(status.errMsg)
                }
            }
        }
    }

    private class SbOutRangeCallback(
            private val activity: SenderAddressSugActivity,
            private val isPOIType: Boolean,
            private val addressModel: AddressListItemModel,
    ) : (AddrOutRangeSBTask) -> Unit {
        override fun invoke(task: AddrOutRangeSBTask) = onSbOutRangeResult(task)

        private fun onSbOutRangeResult(task: AddrOutRangeSBTask) {
            activity.hideLoading()
            // Same decision as OutRangeCallback, but any status other than success only hides the
            // loading indicator, with no message.
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val result = status.guardResponse.result as AddressOutRangeModel?
                    if (result?.address_check_result != 0) {
                        activity.routeOutRangeAddress(isPOIType, addressModel)
                    } else {
                        activity.routeSelectedCity(result?.fail_reason ?: "")
                    }
                }
                else -> {
                }
            }
        }
    }

    private class AddressSelectedCallback(private val activity: SenderAddressSugActivity) : (Boolean, AddressListItemModel) -> Unit {
        override fun invoke(isPOIType: Boolean, item: AddressListItemModel) = onAddressSelected(isPOIType, item)

        private fun onAddressSelected(isPOIType: Boolean, item: AddressListItemModel) {
            // isCustomer is checked first, so an account for which both checks hold takes the
            // customer path. The else branch reaches routeAddressSelection, which accepts
            // non-customer places directly.
            when {
                CacheManager.isCustomer() -> {
                    activity.routeAddressSelection(isPOIType, item)
                }
                CacheManager.isNewSBBusiness() -> {
                    activity.routeAddressFromCity(isPOIType, item)
                }
                else -> {
                    activity.routeAddressSelection(isPOIType, item)
                }
            }
        }
    }

    // SB: the place is checked against the shop's delivery range.
    private fun routeAddressFromCity(isPOIType: Boolean, item: AddressListItemModel) {
        showLoading()
        // The shop id comes from the cached publish info, and longitude is passed before latitude.
        NetworkClient.with(this).request(AddrOutRangeSBParams(CacheManager.getPublishInfoModel().shop_id.toString(),
                item.longitude.toString(), item.latitude.toString(), OUTRANGE_ADDRESS_TYPE_SEND),
                AddrOutRangeSBTask::class.java, SbOutRangeCallback(this, isPOIType, item))
    }

    // Customers: the place is checked against the city's range (the city looked up when the place
    // has none); other accounts take it as it is.
    private fun routeAddressSelection(isPOIType: Boolean, item: AddressListItemModel) {
        if (!CacheManager.isCustomer()) {
            routeOutRangeAddress(isPOIType, item)
        } else if (item.city_name.isNullOrEmpty()) {
            // Missing coordinates are passed to the lookup as -1.0. No loading indicator is shown
            // here; the range request that follows shows its own.
            getCityWithLatLng(this, item.latitude ?: -1.0, item.longitude ?: -1.0, OutRangeRegeocodeCallback(this, item, isPOIType))
        } else {
            // showLoading here is matched by hideLoading in OutRangeCallback.
            showLoading()
            NetworkClient.with(this).request(AddrOutRangeCParams(item.city_name ?: "", item.longitude.toString(),
                    item.latitude.toString(), OUTRANGE_ADDRESS_TYPE_SEND), AddrOutRangeTask::class.java,
                    OutRangeCallback(this, isPOIType, item))
        }
    }

    // The place passed: it goes to the open address form (event bus) and back to the caller.
    private fun routeOutRangeAddress(isPOIType: Boolean, addressModel: AddressListItemModel) {
        // The model goes out twice, on the event bus and in the result intent under
        // "addressModel", before the screen closes.
        EventBus.getDefault().post(addressModel)
        setResult(RESULT_OK, Intent().putExtra("addressModel", addressModel as Serializable))
        finish()
    }

    // The place is out of range: the backend's reason is shown and nothing is taken.
    private fun routeSelectedCity(message: String) {
        // The activity stays open after the dialog, so the user can pick another place.
        CommonDialog.create(this, message, "知道了", R.color.color_main_theme, DismissDialogListener).show()
    }

    private class MapSearchClickListener(private val activity: SenderAddressSugActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(activity, SearchLocationBymapActivity::class.java)
            val inputEditText = activity.findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input)
            val inputText = inputEditText.getText().toString().trim()
            val selectedPoi = activity.poiFragment.getSelectedPoiItem()
            // The selected POI is sent as "searchModel" only when the box has text and a POI is
            // selected; "searchStr" is sent in every case, even empty.
            if (inputText.isNotEmpty() && selectedPoi != null) {
                intent.putExtra("searchModel", activity.toAddressModel(selectedPoi) as Serializable)
            }
            intent.putExtra("isGetForMe", activity.isGetForMe)
            intent.putExtra("choiceType", 4098)
            intent.putExtra("searchStr", activity.findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).getText().toString().trim())
            activity.startActivityForResult(intent, 0x1011)
        }
    }

    /**
     * A singleton that holds no activity reference and only dismisses the dialog it is given.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    private class CityLocationListener(private val activity: SenderAddressSugActivity) : LocationListener {
        override fun onLocationChanged(sFLocation: SFLocation) {
            // Ignores fixes that arrive after the screen has started closing, so no fragment or
            // view of a finished activity is touched.
            if (activity.isFinishing || activity.isDestroyed) return

            // A fix without a city is handled like a location error: a placeholder goes into the
            // city list and that list is opened.
            if (TextUtils.isEmpty(sFLocation.city)) {
                showCenterToast("定位失败，请您选择城市")
                activity.cityFragment.setCityName("未获取到")
                activity.hideLoading()
                activity.openCityPicker()
                return
            }
            // A city the user already chose is not overwritten; only an empty one takes the
            // located city, on the tab and in cityName.
            if (activity.getCityName().isEmpty()) {
                activity.findViewById<TextView>(R.id.tv_mainpage_sug_city).text = sFLocation.city
                activity.updateCityName(sFLocation.city)
            }
            // Set in every successful case, which lets CityChangedCallback treat a later pick of
            // the located city as already selected.
            activity.lastSelectedCity = sFLocation.city

            activity.cityFragment.setCityName(sFLocation.city)
            activity.hideLoading()
            activity.cityLocated = true

        }

        /**
         * Same recovery as a fix without a city: toast, placeholder, loading hidden, city list
         * opened.
         */
        override fun onLocationError(level: SFLocationErrorEnum, errorString: String) {
            if (activity.isFinishing || activity.isDestroyed) return
            showCenterToast("定位失败，请您选择城市")
            activity.cityFragment.setCityName("未获取到")
            activity.hideLoading()
            activity.openCityPicker()
        }
    }

    /**
     * Set to true once a location fix has supplied a city.
     */
    private var cityLocated = false
}
