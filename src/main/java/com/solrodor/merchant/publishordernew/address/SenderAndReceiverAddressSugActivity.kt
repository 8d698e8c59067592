package com.solrodor.merchant.publishordernew.address

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.isSameSize
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.modify.PoiSearchResultConfirmActivity
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * 寄件人 收件人 添加地址界面
 */
class SenderAndReceiverAddressSugActivity : BaseActivity2() {

    /**
     * 是否定位成功
     */
    private var isLocated = false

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
        // keyword is read only once, when the adapter is first used. Later changes reach it
        // through filter().
        AddressSearchAdapter(this, keyword)
    }

    /**
     * 地图poi适配器
     */
    private lateinit var poiMapAdapter: PoiMapAdapter

    /**
     * city_name comes from the current cityName and not from the POI itself.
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

    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        when {
            // Any subscriber post with poiSuccess set closes this page.
            data.poiSuccess -> {
                finish()
            }
        }
    }

    private external fun a(latitude: Double, longitude: Double)

    private external fun a(addressModel: AddressListItemModel)

    private external fun a(isPoiType: Boolean, addressModel: AddressListItemModel)

    private external fun b(keyword: String)

    private external fun b(isPoiType: Boolean, addressModel: AddressListItemModel)

    private external fun c(failReason: String)

    private external fun e()

    private external fun k()

    private external fun l()

    private external fun m()

    private external fun n(): CityFragment

    private external fun o()

    private external fun p()

    private external fun q()

    external fun a(keyword: String, cityName: String)

    external override fun b(id: Int): View?

    external fun c()

    external override fun onCreate(savedInstanceState: Bundle?)

    external override fun onDestroy()

    external override fun onResume()

    /**
     * 倒计时任务
     */
    class CountdownRunnable(
        private val activity: SenderAndReceiverAddressSugActivity,
    ) : Runnable {
        override fun run() {
            // This runs on the scheduler thread, not the UI thread, so countdown is changed
            // outside the main thread. The click and keyword handlers reset it to 5 on the main
            // thread.
            activity.countdown--

            if (activity.countdown == 0) {
                activity.runOnUiThread {
                    val searchHint = activity.b(R.id.map_tip_search) as LinearLayout
                    searchHint.visibility = View.VISIBLE

                    CacheManager.setHasShowMapTip(true)
                }

                // 关闭任务
                runCatching { activity.scheduler?.shutdown() }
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
            activity.countdown = 5

            var cityTv = activity.b(R.id.tv_mainpage_sug_city) as TextView

            // The city picker stays closed while the label still shows the placeholder "城市", which
            // means no city is known yet.
            if (cityTv.text == "城市") return

            // In mode 2 the click goes through p() rather than o().
            if (activity.mode == 2) {
                activity.p()
            } else {
                activity.o()
            }
        }
    }

    class MapTipCloseListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val searchHint = activity.b(R.id.map_tip_search) as LinearLayout
            searchHint.visibility = View.GONE
        }
    }

    class RetryClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // q() runs before l(), while refresh calls l() alone.
            activity.q()
            activity.l()
        }
    }

    class RefreshClickListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.l()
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
        override fun onClick(v: View?) {
            // The current-position model is posted before ModifyMsgModel(false, true). The
            // activity's own onModifyCallback does not finish the page for it, because that only
            // happens when poiSuccess is true.
            MessageManager.post(activity.currentModel)

            MessageManager.post(ModifyMsgModel(false, true))

            activity.finish()
        }
    }

    class PoiSearchResultListener(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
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

                var filteredPois = properPois

                // Caps the list at the first 30 usable POIs, taken after both filters, so fewer
                // than 30 can show even when the raw result held more. For example, 40 pois with 5
                // missing coordinates and 3 of the excluded type codes leave 32, and only the
                // first 30 are kept.
                if (filteredPois.size > 30) {
                    filteredPois = properPois.subList(0, 30)
                }

                // 名称集合
                val filteredPoiNames = filteredPois.map { it.title }

                (activity.b(R.id.sameNameAddressView) as LinearLayout).setVisible(!filteredPoiNames.isSameSize())

                // poiResults keeps the filtered, capped list, so it matches what the adapter
                // shows.
                activity.poiResults = filteredPois

                // 更新数据
                activity.searchAdapter.updateData(filteredPois)

                (activity.b(R.id.rv_search_address) as PullToRefreshRecyclerView).hide()

                (activity.b(R.id.rv_search_address) as PullToRefreshRecyclerView?)?.apply {
                    if (filteredPois.isNotEmpty()) showNormalView()
                    else showEmptyView()
                }

            } else {
                (activity.b(R.id.rv_search_address) as PullToRefreshRecyclerView).hide()

                (activity.b(R.id.rv_search_address) as PullToRefreshRecyclerView?)?.run {
                    showEmptyView()
                }
            }
        }

        override fun onPoiItemSearched(poiItem: PoiItem, rcode: Int) {

        }
    }

    /**
     * 关闭弹窗
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class KeywordChangeAction(private val activity: SenderAndReceiverAddressSugActivity) : Function1<String, Unit> {
        override fun invoke(keyword: String) {
            activity.countdown = 5
            activity.b(keyword)
        }
    }

    class CityRefreshAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function0<Unit> {
        override fun invoke() {
            activity.a(activity.keyword, activity.cityName)
        }
    }

    /**
     * 关键字发生改变了
     */
    class SearchTextAction(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : Function1<Editable?, Unit> {
        override fun invoke(editable: Editable?) {
            // 更新关键字
            activity.keyword = editable.toString()

            (activity.b(R.id.rv_search_address) as PullToRefreshRecyclerView).setVisible(activity.keyword.isNotEmpty())

            // 筛选数据
            activity.searchAdapter.filter(activity.keyword)

            // 重新搜索
            activity.a(activity.keyword, activity.cityName)

            if (activity.keyword.isEmpty()) {
                (activity.b(R.id.sameNameAddressView) as LinearLayout).show()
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
            // The flag is set before the branch so the asynchronous range-check callbacks later
            // know to open the confirmation page.
            activity.confirmViaPage = true
            // 客户版本逻辑
            if (CacheManager.isCustomer()) {
                activity.b(true, addressModel)
            }
            // 新商家版逻辑
            else if (CacheManager.isNewSBBusiness()) {
                activity.a(true, addressModel)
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
            // The flag is cleared so the later callbacks select the address directly instead of
            // opening the confirmation page.
            activity.confirmViaPage = false
            // 客户版本逻辑
            if (CacheManager.isCustomer()) {
                activity.b(true, addressModel)
            }
            // 新商家版逻辑
            else if (CacheManager.isNewSBBusiness()) {
                activity.a(true, addressModel)
            }
            // 其他版本逻辑
            else {
                activity.a(addressModel)
            }
        }
    }

    /**
     * 定位回调
     */
    class LocationCallback(
        private val activity: SenderAndReceiverAddressSugActivity
    ) : LocationListener {
        override fun onLocationSuccess(location: SFLocation) {
            // Callbacks that arrive after the page has gone are ignored, so the views and the
            // fragment are not touched.
            if (!activity.isPageAlive()) return

            // 如果定位到的城市为空
            if (location.city.isNullOrEmpty()) {
                showCenterToast("定位失败，请您选择城市")
                // 设置城市为：未获取到
                activity.cityFragment.showCity("未获取到")

                activity.hideLoading()

                activity.o()

                return
            }

            // The located city only fills the label and cityName when no city has been chosen yet,
            // so a city the user already picked is not overwritten. locatedCity is still always
            // updated below.
            if (activity.cityName.isEmpty()) {
                // 搜索地址前 更新 文字
                val cityTv = activity.b(R.id.tv_mainpage_sug_city) as TextView
                cityTv.text = location.city

                activity.cityName = location.city
            }

            // 记录定位城市
            activity.locatedCity = location.city

            activity.cityFragment.showCity(location.city)

            activity.hideLoading()

            // 设置定位成功
            activity.isLocated = true

            activity.poiMapAdapter.moveTo(
                LatLng(
                    location.latitude, location.longitude
                )
            )

            activity.a(location.latitude, location.longitude)

            // A keyword typed before the location arrived is searched again now, using the city
            // that may have just been set.
            if (activity.keyword.isNotEmpty()) {
                // 过滤数据
                activity.searchAdapter.filter(activity.keyword)

                // 搜索地址列表
                activity.a(activity.keyword, activity.cityName)
            }
        }

        override fun onLocationFailed(errorType: SFLocationErrorEnum, errorMsg: String) {
            // Callbacks that arrive after the page has gone are ignored, so the views and the
            // fragment are not touched.
            if (!activity.isPageAlive()) return
            showCenterToast("定位失败，请您选择城市")
            // 设置城市为：未获取到
            activity.cityFragment.showCity("未获取到")

            activity.hideLoading()

            activity.o()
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
            // Empty goes straight to confirmation or selection; non-empty runs the b(isPoiType,
            // ...) check.
            addressModel.city_name = errorMsg
            if (addressModel.city_name.isNullOrEmpty()) {
                if (activity.confirmViaPage) {
                    PoiSearchResultConfirmActivity.start(
                        activity,
                        addressModel, activity.requestCode, activity.cityName
                    )
                } else {
                    activity.a(addressModel)
                }
            } else {
                activity.b(isPoiType, addressModel)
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
            activity.hideLoading()

            // The loading indicator is dismissed before the branch, so every result status closes
            // it. Statuses other than Success and ResultError do nothing beyond that.
            when (val resultStatus = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {

                    val result = resultStatus.guardResponse.result as AddressOutRangeModel?
                    if (result?.address_check_result == 0) {
                        // 地址检查失败
                        activity.c(result?.fail_reason ?: "")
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
                            activity.a(addressModel)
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
     * 地址超出指定范围请求任务
     */
    class SBOutRangeTaskCallback(
        private val activity: SenderAndReceiverAddressSugActivity,
        private val addressModel: AddressListItemModel
    ) : Function1<AddrOutRangeSBTask, Unit> {
        override fun invoke(task: AddrOutRangeSBTask) {
            activity.hideLoading()

            // Here only Success is acted on. Errors close the loading indicator without showing
            // any message.
            when (val resultStatus = task.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val result = resultStatus.guardResponse.result as AddressOutRangeModel?

                    if (result?.address_check_result == 0) {
                        // 地址检查失败
                        activity.c(result?.fail_reason ?: "")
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
                            activity.a(addressModel)
                        }
                    }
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
            if (result != null &&
                (
                        result?.regeocodeAddress == null ||
                                result?.regeocodeAddress?.pois?.isEmpty() != true
                        )
            ) {

                // 更新原本定位中展示的标题与说明
                val currentPositionAddress =
                    activity.b(R.id.current_position_address) as TextView

                // The guard above lets a null regeocodeAddress through, and then this line throws.
                // When regeocodeAddress is present, its pois list must be non-empty, which makes
                // index 0 safe here.
                currentPositionAddress.text = result!!.regeocodeAddress.pois[0].title

                val currentPositionSnippet =
                    activity.b(R.id.current_position_snippet) as TextView

                currentPositionSnippet.text = result!!.regeocodeAddress.pois[0].snippet


                // 更新当前位置地址
                val currentModel = activity.currentModel

                currentModel.latitude = result.regeocodeAddress.pois[0].latLonPoint.latitude
                currentModel.longitude = result.regeocodeAddress.pois[0].latLonPoint.longitude
                currentModel.city_name = result.regeocodeAddress.pois[0].cityName
                currentModel.provinceName = result.regeocodeAddress.pois[0].provinceName
                currentModel.districtName = result.regeocodeAddress.pois[0].adName
                currentModel.address = result.regeocodeAddress.pois[0].title
                currentModel.snippet = result.regeocodeAddress.pois[0].snippet

                // 更新列表数据
                if (result!!.regeocodeAddress.pois.size > 1) {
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
