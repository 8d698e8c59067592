/*
 * Lets the user pick a sender or receiver address in one of three ways: a keyword search inside a
 * city, a tap on the located current position, or a tap on a nearby place around that position.
 * onCreate reads the choice type, search text and city from the intent, wires the views and
 * requests a location. The location callback fills in the city, moves the map and reverse-geocodes
 * the point; the geocode result fills the current-position row and the nearby list. A picked
 * search result or nearby place is first checked against the service range, by city or by shop
 * depending on the cached account kind. It then opens the confirmation page or is returned as an
 * event and an activity result. Most listeners and callbacks are nested classes that hold the
 * activity and read or write its private fields directly.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_RECEIVE
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.isSameSize
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.AddrOutRangeCParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.modify.PoiSearchResultConfirmActivity
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.evrario.network.NetworkClient

/**
 * 寄件人 收件人 添加地址界面
 */
class SenderAndReceiverAddressSugActivity : BaseActivity2() {

    /**
     * 是否定位成功
     */
    private var isLocated = false

    /**
     * Only onCreate reads this; while it is true the page requests a location as soon as it is
     * built.
     */
    private var autoLocate: Boolean = true

    /**
     * 发货来源
     */
    private val sourceType = "1"

    /**
     * 收货来源
     */
    private var targetType = "1"

    /**
     * 页面模式
     */
    private var mode = 1

    /**
     * 跳转确认页面时使用的请求码
     */
    private var requestCode = 0x1001

    /**
     * 地图提示倒计时
     */
    private var countdown = 5

    /**
     * 输入关键字
     */
    private var keyword = ""

    // 当前城市
    private var cityName = ""

    // 定位到的城市
    private var locatedCity = ""

    // 是否经确认页面确认地址
    private var confirmViaPage = true

    /**
     * 当前位置对应的地址
     */
    private val currentModel = AddressListItemModel()

    /**
     * fragment管理
     */
    private val fragmentManager = this.supportFragmentManager

    /**
     * 定时任务
     */
    private var scheduler: ScheduledExecutorService? = Executors.newScheduledThreadPool(1)

    /**
     * 城市选择Fragment
     */
    private lateinit var cityFragment: CityFragment

    /**
     * poi列表
     */
    private var poiResults: List<PoiItem> = ArrayList<PoiItem>()

    /**
     * 地址搜索适配器
     */
    private val searchAdapter: AddressSearchAdapter by lazy {
        // Built on first use with the keyword held at that moment. initViews is the first caller
        // and runs after onCreate has copied any incoming search text into keyword, so the adapter
        // starts with it. Later changes reach the adapter through setKeyword.
        AddressSearchAdapter(this, keyword)
    }

    /**
     * 地图poi适配器
     */
    private lateinit var poiMapAdapter: PoiMapAdapter

    /**
     * Builds the model used for the range check and the result. Title and snippet become address
     * and snippet, and the item's point gives latitude and longitude. city_name is the page's
     * current city, not anything read from the item. The item must carry a point; the search
     * listener drops items without one before they reach the search list.
     */
    private fun toAddressModel(item: PoiItem): AddressListItemModel {
        val model = AddressListItemModel()

        model.address = item.title
        model.snippet = item.snippet
        model.latitude = item.latLonPoint.latitude
        model.longitude = item.latLonPoint.longitude
        model.city_name = cityName

        return model
    }

    /**
     * Registered through MessageManager in onCreate. Whoever posts a ModifyMsgModel with
     * poiSuccess set closes this picker; any other model is ignored.
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        when {
            data.poiSuccess -> {
                finish()
            }
        }
    }

    /**
     * 逆地理编码当前位置，更新"当前位置"一栏与周边地址
     */
    private fun regeocodeCurrentPosition(latitude: Double, longitude: Double) {
        // The answer arrives in GeoSearchCallback, which fills the current-position row and
        // currentModel and passes the remaining places to the map adapter.
        getCityWithLatLng(this, latitude, longitude, GeoSearchCallback(this))
    }

    /**
     * 直接选中地址：交给地址填写页面（事件与返回值），关闭本页
     */
    private fun selectAddress(addressModel: AddressListItemModel) {
        // The address goes out both ways, as an event for observers and as the address_list extra
        // for a caller waiting on a result, before the page closes.
        MessageManager.post(addressModel)
        setResult(Activity.RESULT_OK, Intent().putExtra("address_list", addressModel))
        finish()
    }

    /**
     * 新商家版：按店铺检查地址是否超出范围
     */
    private fun checkShopOutRange(isPoiType: Boolean, addressModel: AddressListItemModel) {
        // The indicator stays up until SBOutRangeTaskCallback hides it. The request sends the
        // cached shop id, the longitude, the latitude and targetType.
        showLoading()
        NetworkClient.with(this).request(
            AddrOutRangeSBParams(
                CacheManager.getPublishInfoModel().shop_id.toString(),
                addressModel.longitude.toString(),
                addressModel.latitude.toString(),
                targetType
            ), AddrOutRangeSBTask::class.java, SBOutRangeTaskCallback(this, addressModel)
        )
    }

    /**
     * 地图上选定的关键字：作为新的关键字搜索
     */
    private fun searchNewKeyword(keyword: String) {
        // Keeps the field, the adapter highlight and the search in step, all using the same
        // keyword and the page's current city.
        this.keyword = keyword
        searchAdapter.setKeyword(keyword)
        searchAddress(keyword, cityName)
    }

    /**
     * 客户版：先补齐城市，再按城市检查地址是否超出范围
     */
    private fun checkCityOutRange(isPoiType: Boolean, addressModel: AddressListItemModel) {
        // Without a city the model cannot be checked, so the city is looked up from the point
        // first and OutRangeGeoCallback calls back into this method. A missing coordinate is
        // passed as -1.0.
        if (addressModel.city_name.isNullOrEmpty()) {
            getCityWithLatLng(this, addressModel.latitude ?: -1.0, addressModel.longitude ?: -1.0,
                OutRangeGeoCallback(this, addressModel, isPoiType))
            return
        }
        // OutRangeTaskCallback hides the indicator. city_name is non-empty at this point, so the
        // empty fallback below only satisfies the nullable type.
        showLoading()
        NetworkClient.with(this).request(
            AddrOutRangeCParams(
                addressModel.city_name ?: "",
                addressModel.longitude.toString(),
                addressModel.latitude.toString(),
                targetType
            ), AddrOutRangeTask::class.java, OutRangeTaskCallback(this, addressModel)
        )
    }

    /**
     * 地址超出范围的提示
     */
    private fun showOutRangeDialog(failReason: String) {
        // The dialog's only button just dismisses it, so the page stays open for another choice.
        AlertDialog.Builder(this)
            .setMessage(failReason)
            .setPositiveButton("确定", DismissClickListener)
            .show()
    }

    /**
     * 初始化城市与地图提示
     */
    private fun initCityAndMapTip() {
        val cityTv = findView(R.id.tv_mainpage_sug_city) as TextView
        // Shows a placeholder label when no city came in through the intent. CityClickListener
        // ignores taps while the placeholder is shown, so the picker cannot be opened by tap
        // before a city is known.
        cityTv.text = if (cityName.isEmpty()) "城市" else cityName
        // 地图提示只显示一次：5秒无操作后出现
        if (!CacheManager.getHasShowMapTip()) {
            // Ticks once a second, starting after one second. CountdownRunnable counts countdown
            // down from 5 and shows the tip when it reaches zero. Once the tip has been shown on
            // an earlier visit, the executor is shut down without scheduling anything.
            scheduler?.scheduleAtFixedRate(CountdownRunnable(this), 1, 1, TimeUnit.SECONDS)
        } else {
            runCatching { scheduler?.shutdown() }
        }
    }

    /**
     * 初始化视图与监听
     */
    private fun initViews() {
        // Each listener holds the activity and calls back into its private members.
        findView(R.id.iv_sug_back)?.setOnClickListener(BackClickListener(this))
        findView(R.id.tv_mainpage_sug_city)?.setOnClickListener(CityClickListener(this))
        findView(R.id.map_tip_close)?.setOnClickListener(MapTipCloseListener(this))
        findView(R.id.tv_location_retry)?.setOnClickListener(RetryClickListener(this))
        findView(R.id.iv_location_refresh)?.setOnClickListener(RefreshClickListener(this))
        // ConfirmClickListener returns currentModel only after a successful location and reverse
        // geocode.
        findView(R.id.current_position_layout)?.setOnClickListener(ConfirmClickListener(this))

        val searchList = findView(R.id.rv_search_address) as PullToRefreshRecyclerView
        searchList.getRecyclerView().layoutManager = LinearLayoutManager(this)
        searchList.setAdapter(searchAdapter)
        // The search list shows a single page of at most 30 results, so pull-to-refresh and
        // load-more are both turned off.
        searchList.setAllowRefresh(false)
        searchList.setAllowLoad(false)
        // Search results go through AddressSelectAction, which sets confirmViaPage, so an accepted
        // address opens the confirmation page.
        searchAdapter.onItemClick = { item -> AddressSelectAction(this).invoke(true, toAddressModel(item)) }

        val input = findView(R.id.et_mainpage_sug_input) as EditText
        // Each change to the text runs SearchTextAction, which stores the keyword and starts a new
        // search.
        input.afterTextChanged { SearchTextAction(this).invoke(input.text) }
        if (keyword.isNotEmpty()) {
            // Restores search text passed in by the caller and puts the cursor at its end.
            input.setText(keyword)
            input.setSelection(keyword.length)
        }
    }

    /**
     * 重新定位当前位置
     */
    private fun relocate() {
        // LocationCallback hides the indicator on both success and error, unless the page is
        // already finishing.
        showLoading()
        LocationManager.requestLocation(LocationCallback(this))
    }

    /**
     * 初始化地图下方的周边地址列表
     */
    private fun initNearbyList() {
        // The nearby list reuses the search adapter type with an empty keyword. Its taps go
        // through AddressSelectWithoutCheckAction, so an accepted nearby place is returned
        // directly instead of through the confirmation page.
        val nearbyAdapter = AddressSearchAdapter(this, "")
        nearbyAdapter.onItemClick = { item -> AddressSelectWithoutCheckAction(this).invoke(true, toAddressModel(item)) }
        val nearbyList = findView(R.id.rv_map_pois) as RecyclerView
        nearbyList.layoutManager = LinearLayoutManager(this)
        nearbyList.adapter = nearbyAdapter
        // poiMapAdapter wraps the nearby adapter. LocationCallback moves it to the located point,
        // and GeoSearchCallback hands it the places found around that point.
        poiMapAdapter = PoiMapAdapter(nearbyAdapter)
    }

    /**
     * 创建城市选择Fragment：选中城市后更新城市并重新搜索
     */
    private fun createCityFragment(): CityFragment {
        val fragment = CityFragment()
        // Stores the chosen city, updates the label, closes the picker and reruns the current
        // keyword in the new city. With an empty keyword, the rerun starts no search because
        // searchAddress returns early.
        fragment.addCityChangeCallback { city ->
            cityName = city
            (findView(R.id.tv_mainpage_sug_city) as TextView).text = city
            hideCityPicker()
            CityRefreshAction(this).invoke()
        }
        return fragment
    }

    /**
     * 显示城市选择
     */
    private fun showCityPicker() {
        // The fragment is added to the container on first use and only shown after that, so one
        // instance is kept across openings. commitAllowingStateLoss does not throw if the activity
        // state has already been saved.
        if (!cityFragment.isAdded) {
            fragmentManager.beginTransaction().add(R.id.fl_sug_city, cityFragment).commitAllowingStateLoss()
        } else {
            fragmentManager.beginTransaction().show(cityFragment).commitAllowingStateLoss()
        }
        // The container view is shown as well; hideCityPicker hides both the fragment and the
        // container.
        findView(R.id.fl_sug_city)?.show()
    }

    /**
     * 收件模式：城市选择已打开时收起，否则打开
     */
    private fun toggleCityPicker() {
        // The visibility of the container, not of the fragment, decides which way the toggle goes.
        if (findView(R.id.fl_sug_city)?.visibility == View.VISIBLE) {
            hideCityPicker()
        } else {
            showCityPicker()
        }
    }

    /**
     * 隐藏定位失败的提示
     */
    private fun hideLocationRetry() {
        findView(R.id.tv_location_retry)?.hide()
    }

    /**
     * 按关键字在城市内搜索地址
     */
    fun searchAddress(keyword: String, cityName: String) {
        // An empty keyword starts no search; SearchTextAction hides the list in that case.
        if (keyword.isEmpty()) return
        val query = PoiSearch.Query(keyword, "", cityName)
        // Results are limited to the given city and to a first page of 50; the listener keeps at
        // most 30 of them.
        query.cityLimit = true
        query.pageSize = 50
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(PoiSearchResultListener(this))
        // Results arrive asynchronously in PoiSearchResultListener; each call builds a new query
        // and search object.
        poiSearch.searchPOIAsyn()
    }

    /**
     * A plain lookup in the content view set in onCreate; it returns null for an id the layout
     * does not contain.
     */
    override fun findView(id: Int): View? = findViewById(id)

    /**
     * 收起城市选择
     */
    fun hideCityPicker() {
        // The hide transaction runs only once the fragment has been added to the manager; the
        // container is hidden either way.
        if (cityFragment.isAdded) {
            fragmentManager.beginTransaction().hide(cityFragment).commitAllowingStateLoss()
        }
        findView(R.id.fl_sug_city)?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_receiver_address_sug)
        MessageManager.registerObserver(this)
        // 4097 is the default when the caller passes no choiceType. Only 4098 switches to mode 2
        // and the receive range type; any other value keeps mode 1 and sourceType.
        val choiceType = intent.getIntExtra("choiceType", 4097)
        requestCode = choiceType // 确认页以打开本页的类型确认寄件或收件
        mode = if (choiceType == 4098) 2 else 1
        targetType = if (choiceType == 4098) OUTRANGE_ADDRESS_TYPE_RECEIVE else sourceType
        keyword = intent.getCharSequenceExtra("searchStr")?.toString() ?: ""
        cityName = intent.getStringExtra("cityName") ?: ""
        // The fragment must exist before any location callback or city tap, since both reach it
        // through the lateinit field.
        cityFragment = createCityFragment()
        // Views and poiMapAdapter are set up before the timer and the location request start,
        // because the countdown and the location callback both use them.
        initViews()
        initNearbyList()
        initCityAndMapTip()
        if (autoLocate) {
            relocate()
        }
    }

    /**
     * Unregisters first so no event reaches a page being destroyed. shutdownNow stops a countdown
     * that never reached zero, and runCatching keeps any exception from the shutdown out of
     * onDestroy.
     */
    override fun onDestroy() {
        MessageManager.unRegisterObserver(this)
        runCatching { scheduler?.shutdownNow() }
        scheduler = null
        super.onDestroy()
    }

    /**
     * Reruns the last search each time the page comes back to the foreground, including the first
     * resume after onCreate, provided both a keyword and a city are known.
     */
    override fun onResume() {
        super.onResume()
        if (keyword.isNotEmpty() && cityName.isNotEmpty()) {
            searchAddress(keyword, cityName)
        }
    }

    /**
     * 倒计时任务
     */
    class CountdownRunnable(
        private val activity: SenderAndReceiverAddressSugActivity,
    ) : Runnable {
        /**
         * Example: countdown starts at 5, the first tick after one second makes it 4, and the
         * fifth tick makes it 0 and shows the tip. A city tap resets it to 5, pushing the tip
         * another five ticks away.
         */
        override fun run() {
            // This runs on the scheduler thread, so countdown is changed on the main thread, where
            // the click and keyword handlers also reset it to 5.
            activity.runOnUiThread {
                activity.countdown--

                if (activity.countdown == 0) {
                    val searchHint = activity.findView(R.id.map_tip_search) as LinearLayout
                    searchHint.visibility = View.VISIBLE

                    // Storing the flag makes initCityAndMapTip skip the timer on later openings of
                    // the page.
                    CacheManager.setHasShowMapTip(true)

                    // 关闭任务
                    runCatching { activity.scheduler?.shutdown() }
                }
            }
        }
    }

    /**
     * 城市文字点击监听器
     */
    class CityClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Any city tap counts as activity and restarts the tip countdown.
            activity.countdown = 5

            var cityTv = activity.findView(R.id.tv_mainpage_sug_city) as TextView

            // While the label still reads the placeholder, no city is known yet, so the tap is
            // ignored.
            if (cityTv.text == "城市") return

            // In mode 2 the click goes through toggleCityPicker() rather than showCityPicker().
            if (activity.mode == 2) {
                activity.toggleCityPicker()
            } else {
                activity.showCityPicker()
            }
        }
    }

    class MapTipCloseListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Hides the tip for this page only; whether it appears again depends on the cached
            // flag set when it first appeared.
            val searchHint = activity.findView(R.id.map_tip_search) as LinearLayout
            searchHint.visibility = View.GONE
        }
    }

    class RetryClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // hideLocationRetry() runs before relocate(), while refresh calls relocate() alone.
            activity.hideLocationRetry()
            activity.relocate()
        }
    }

    class RefreshClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Unlike the retry link, refresh leaves the retry view's visibility unchanged.
            activity.relocate()
        }
    }

    class BackClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }

    class ConfirmClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        /**
         * Only a located page whose reverse geocode filled currentModel.address can return it;
         * otherwise the tap does nothing. The address is posted as an event, followed by a
         * ModifyMsgModel, and no activity result is set.
         */
        override fun onClick(v: View?) {
            if (!activity.isLocated || activity.currentModel.address.isNullOrEmpty()) return
            MessageManager.post(activity.currentModel)

            MessageManager.post(ModifyMsgModel(false, true))

            activity.finish()
        }
    }

    class PoiSearchResultListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
            // A null result or a null list hides the search list and shows its empty view.
            if (poiResult != null && poiResult.pois != null) {

                // 过滤所有无地理位置的Poi项
                val locationPois = poiResult.pois.filter { item: PoiItem -> item.latLonPoint != null }.toList()

                // 过滤指定类型编码的Poi项
                val properPois = locationPois.filter { item: PoiItem ->
                    item.typeCode != "190103" &&
                            item.typeCode != "190101" &&
                            item.typeCode != "190102" &&
                            item.typeCode != "190104" &&
                            item.typeCode != "190301" &&
                            item.typeCode != "190105" &&
                            item.typeCode != "190106" &&
                            item.typeCode != "190107"
                }.toList()

                // Filtering keeps the search order. Only items with a point and a type code
                // outside the excluded set remain, and at most the first 30 of those are shown.
                var filteredPois = properPois

                // Example: 50 results with 45 passing the filters show items 0 to 29; if 12 pass,
                // all 12 are shown.
                if (filteredPois.size > 30) {
                    filteredPois = properPois.subList(0, 30)
                }

                // 名称集合
                val filteredPoiNames = filteredPois.map { it.title }

                (activity.findView(R.id.sameNameAddressView) as LinearLayout).setVisible(!isSameSize(filteredPoiNames))

                // poiResults is set to the same list that the adapter receives.
                activity.poiResults = filteredPois

                // 更新数据
                activity.searchAdapter.setData(filteredPois)

                (activity.findView(R.id.rv_search_address) as PullToRefreshRecyclerView).show()

                (activity.findView(R.id.rv_search_address) as PullToRefreshRecyclerView?)?.apply {
                    // An empty filtered list still makes the list visible, with its empty view in
                    // place of rows.
                    if (filteredPois.isNotEmpty()) showNormalView()
                    else showEmptyView()
                }

            } else {
                (activity.findView(R.id.rv_search_address) as PullToRefreshRecyclerView).hide()

                (activity.findView(R.id.rv_search_address) as PullToRefreshRecyclerView?)?.run {
                    showEmptyView()
                }
            }
        }

        /**
         * This page only starts list searches, so there is nothing to handle here.
         */
        override fun onPoiItemSearched(poiItem: PoiItem, rcode: Int) {

        }
    }

    /**
     * 关闭弹窗
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        /**
         * Holds no state, so the single instance serves every dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class KeywordChangeAction(private val activity: SenderAndReceiverAddressSugActivity) : Function1<String, Unit> {
        override fun invoke(keyword: String) {
            // Like a city tap, a keyword change restarts the map tip countdown before searching.
            activity.countdown = 5
            activity.searchNewKeyword(keyword)
        }
    }

    class CityRefreshAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function0<Unit> {
        override fun invoke() {
            // Reads the keyword and city at call time, so it always searches the latest values.
            activity.searchAddress(activity.keyword, activity.cityName)
        }
    }

    /**
     * 关键字发生改变了
     */
    class SearchTextAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function1<Editable?, Unit> {
        /**
         * The keyword is stored first, so the list visibility, the adapter highlight and the
         * search all use the new value. An empty keyword hides the list, starts no search and
         * hides the same-name notice.
         */
        override fun invoke(editable: Editable?) {
            // 更新关键字
            activity.keyword = editable.toString()

            (activity.findView(R.id.rv_search_address) as PullToRefreshRecyclerView).setVisible(activity.keyword.isNotEmpty())

            // 筛选数据
            activity.searchAdapter.setKeyword(activity.keyword)

            // 重新搜索
            activity.searchAddress(activity.keyword, activity.cityName)

            if (activity.keyword.isEmpty()) {
                (activity.findView(R.id.sameNameAddressView) as LinearLayout).hide()
            }
        }
    }

    /**
     * 选择地址后执行的动作
     */
    class AddressSelectAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function2<Boolean, AddressListItemModel, Unit> {
        override fun invoke(isPoiType: Boolean, addressModel: AddressListItemModel) {
            // The asynchronous range callbacks read this flag later, so the most recent selection
            // decides where an accepted address goes.
            activity.confirmViaPage = true
            // 客户版本逻辑
            if (CacheManager.isCustomer()) {
                // Customer accounts are checked by city and new business accounts by shop. All
                // other accounts go straight to the confirmation page with no range check.
                activity.checkCityOutRange(true, addressModel)
            }
            // 新商家版逻辑
            else if (CacheManager.isNewSBBusiness()) {
                activity.checkShopOutRange(true, addressModel)
            }
            // 其他版本逻辑
            else {
                // 进入确认页面
                PoiSearchResultConfirmActivity.start(
                    activity,
                    addressModel, activity.requestCode, activity.cityName
                )
            }
        }
    }

    /**
     * 不经确认页面
     */
    class AddressSelectWithoutCheckAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function2<Boolean, AddressListItemModel, Unit> {
        override fun invoke(isPoiType: Boolean, addressModel: AddressListItemModel) {
            // Uses the same routing as AddressSelectAction but with confirmViaPage false, so an
            // address that passes is returned at once through selectAddress.
            activity.confirmViaPage = false
            // 客户版本逻辑
            if (CacheManager.isCustomer()) {
                activity.checkCityOutRange(true, addressModel)
            }
            // 新商家版逻辑
            else if (CacheManager.isNewSBBusiness()) {
                activity.checkShopOutRange(true, addressModel)
            }
            // 其他版本逻辑
            else {
                activity.selectAddress(addressModel)
            }
        }
    }

    /**
     * 定位回调
     */
    class LocationCallback(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : LocationListener {
        override fun onLocationChanged(location: SFLocation) {
            // The location may arrive after the page has closed; returning here keeps it from
            // touching the views and fragment of a finished activity.
            if (activity.isFinishing || activity.isDestroyed) return

            // 如果定位到的城市为空
            if (location.city.isNullOrEmpty()) {
                showCenterToast("定位失败，请您选择城市")
                // 设置城市为：未获取到
                activity.cityFragment.setCityName("未获取到")

                activity.hideLoading()

                // The picker opens so the user can choose a city by hand; isLocated stays false,
                // so the current-position row cannot be confirmed.
                activity.showCityPicker()

                return
            }

            // A city passed in by the caller or chosen earlier is kept; the located city only
            // fills an empty one.
            if (activity.cityName.isEmpty()) {
                // 搜索地址前 更新 文字
                val cityTv = activity.findView(R.id.tv_mainpage_sug_city) as TextView
                cityTv.text = location.city

                activity.cityName = location.city
            }

            // 记录定位城市
            activity.locatedCity = location.city

            // The picker receives the located city whether or not it became the page's city.
            activity.cityFragment.setCityName(location.city)

            activity.hideLoading()

            // 设置定位成功
            activity.isLocated = true

            // The map is centred on the raw location; the reverse geocode that follows fills the
            // current-position row and the nearby list.
            activity.poiMapAdapter.moveTo(
                LatLng(
                    location.latitude, location.longitude
                )
            )

            activity.regeocodeCurrentPosition(location.latitude, location.longitude)

            // A keyword passed in before the location arrived is searched again here, now that
            // cityName may have been filled from the location.
            if (activity.keyword.isNotEmpty()) {
                // 过滤数据
                activity.searchAdapter.setKeyword(activity.keyword)

                // 搜索地址列表
                activity.searchAddress(activity.keyword, activity.cityName)
            }
        }

        override fun onLocationError(errorType: SFLocationErrorEnum, errorMsg: String) {
            if (activity.isFinishing || activity.isDestroyed) return
            // Handled the same way as a location without a city: toast, placeholder in the picker,
            // indicator hidden, picker opened.
            showCenterToast("定位失败，请您选择城市")
            // 设置城市为：未获取到
            activity.cityFragment.setCityName("未获取到")

            activity.hideLoading()

            activity.showCityPicker()
        }
    }

    /**
     * 逆地理编码回调
     */
    class OutRangeGeoCallback(
        private val activity: SenderAndReceiverAddressSugActivity,
        private val addressModel: AddressListItemModel,
        private val isPoiType: Boolean
    ) : Function2<RegeocodeResult?, String, Unit> {
        override fun invoke(result: RegeocodeResult?, errorMsg: String) {
            // errorMsg is written into city_name, and whether it is empty decides the branch.
            // Empty goes straight to confirmation or selection; non-empty runs the checkCityOutRange(isPoiType,
            // ...) check.
            addressModel.city_name = errorMsg
            // Example: a non-empty errorMsg makes city_name non-empty, so checkCityOutRange sends
            // the range request instead of looking the city up again. The geocode step therefore
            // runs at most once per selection.
            if (addressModel.city_name.isNullOrEmpty()) {
                if (activity.confirmViaPage) {
                    PoiSearchResultConfirmActivity.start(
                        activity,
                        addressModel, activity.requestCode, activity.cityName
                    )
                } else {
                    activity.selectAddress(addressModel)
                }
            } else {
                activity.checkCityOutRange(isPoiType, addressModel)
            }
        }
    }

    /**
     * 地址超出指定范围请求任务
     */
    class OutRangeTaskCallback(
        private val activity: SenderAndReceiverAddressSugActivity,
        private val addressModel: AddressListItemModel
    ) : Function1<AddrOutRangeTask, Unit> {
        override fun invoke(task: AddrOutRangeTask) {
            // The indicator is hidden first, whatever the outcome.
            activity.hideLoading()

            when (val resultStatus = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {

                    // Only an explicit 0 blocks the address; a null result or any other value lets
                    // it through. Example: an address_check_result of 1, or a missing model, goes
                    // on to confirmation or selection.
                    val result = resultStatus.guardResponse.result as AddressOutRangeModel?
                    if (result?.address_check_result == 0) {
                        // 地址检查失败
                        activity.showOutRangeDialog(result?.fail_reason ?: "")
                    } else {
                        // 是否经确认页面
                        if (activity.confirmViaPage) {
                            PoiSearchResultConfirmActivity.start(
                                activity,
                                addressModel,
                                activity.requestCode, activity.cityName
                            )
                        } else {
                            // 直接选中地址
                            activity.selectAddress(addressModel)
                        }
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    // An error shows a toast and leaves the page open; any other status does
                    // nothing beyond hiding the indicator.
                    showCenterToast(resultStatus.errMsg)
                }
                else -> {

                }
            }
        }
    }

    /**
     * 地址超出指定范围请求任务
     */
    class SBOutRangeTaskCallback(
        private val activity: SenderAndReceiverAddressSugActivity,
        private val addressModel: AddressListItemModel
    ) : Function1<AddrOutRangeSBTask, Unit> {
        override fun invoke(task: AddrOutRangeSBTask) {
            activity.hideLoading()

            // Success is acted on and ResultError shows its message. Other statuses only close the
            // loading indicator.
            when (val resultStatus = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    // As in the city check, only 0 blocks the address, and a null fail_reason
                    // shows an empty dialog message.
                    val result = resultStatus.guardResponse.result as AddressOutRangeModel?

                    if (result?.address_check_result == 0) {
                        // 地址检查失败
                        activity.showOutRangeDialog(result?.fail_reason ?: "")
                    } else {
                        // 是否经确认页面
                        if (activity.confirmViaPage) {
                            PoiSearchResultConfirmActivity.start(
                                activity,
                                addressModel,
                                activity.requestCode, activity.cityName
                            )
                        } else {
                            // 直接选中地址
                            activity.selectAddress(addressModel)
                        }
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(resultStatus.errMsg)
                }
                else -> {

                }
            }
        }
    }

    /**
     * 地理位置搜索回调函数
     */
    class GeoSearchCallback(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function2<RegeocodeResult?, String, Unit> {
        override fun invoke(result: RegeocodeResult?, errorMsg: String) {
            // A result with no places leaves the current-position row and currentModel unchanged.
            // isLocated can then be true while currentModel.address is still empty, which
            // ConfirmClickListener checks for.
            if (result != null &&
                (
                        result?.regeocodeAddress != null &&
                                result?.regeocodeAddress?.pois?.isEmpty() == false
                        )
            ) {

                // 更新原本定位中展示的标题与说明
                val currentPositionAddress =
                    activity.findView(R.id.current_position_address) as TextView

                // The guard above requires a present regeocodeAddress whose pois list is
                // non-empty, which makes index 0 safe here.
                currentPositionAddress.text = result!!.regeocodeAddress.pois[0].title

                val currentPositionSnippet =
                    activity.findView(R.id.current_position_snippet) as TextView

                currentPositionSnippet.text = result!!.regeocodeAddress.pois[0].snippet


                // 更新当前位置地址
                val currentModel = activity.currentModel

                // The first place becomes the current position, including its city, province and
                // district, which models built from list items do not carry.
                currentModel.latitude = result.regeocodeAddress.pois[0].latLonPoint.latitude
                currentModel.longitude = result.regeocodeAddress.pois[0].latLonPoint.longitude
                currentModel.city_name = result.regeocodeAddress.pois[0].cityName
                currentModel.provinceName = result.regeocodeAddress.pois[0].provinceName
                currentModel.districtName = result.regeocodeAddress.pois[0].adName
                currentModel.address = result.regeocodeAddress.pois[0].title
                currentModel.snippet = result.regeocodeAddress.pois[0].snippet

                // 更新列表数据
                if (result!!.regeocodeAddress.pois.size > 1) {
                    // The remaining places, from index 1 to the end, go to the map adapter; with a
                    // single place the nearby list keeps what it had. Example: 6 places put the
                    // first in the row and 5 in the list.
                    activity.poiMapAdapter.showPois(
                        result!!.regeocodeAddress.pois.subList(
                            1,
                            result!!.regeocodeAddress.pois.size
                        )
                    )
                }
            }
        }
    }
}
