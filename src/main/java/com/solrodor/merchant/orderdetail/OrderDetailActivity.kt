/*
 * Shows one delivery order's detail page. It picks one of three detail requests by the order type
 * and stores the reply in orderDetail for NORMAL orders or in customerDetail for the other types.
 * From that model it fills the contact block, the order-info rows, the title status, the bottom
 * action bar and the map. The order type and ids live in the companion object, so every instance
 * shares them; onPause takes a copy and onResume puts it back before reloading. A Handler started
 * in onResume ticks every second to update the countdown and waiting texts, and reloads the rider
 * position once ten seconds have passed since the last load. onCreate must create the listeners
 * and popups before the first detail request, because the reply handlers use them.
 */
package com.solrodor.merchant.orderdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.ArcOptions
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.solrodor.commonui.widget.NoScrollListView
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.SimpleImageLoadListener
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.getStringWithDotend
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.orderThirdInfo
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.common.toPx
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.hybrid.ShareHelper
import com.solrodor.merchant.mainpage.orderlist.GoodsListAdapter
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.mainpagenew.refactor.helper.MarkerTextHelper
import com.solrodor.merchant.model.FasterPackgeModel
import com.solrodor.merchant.model.GetRiderPositionModel
import com.solrodor.merchant.model.LatLng
import com.solrodor.merchant.model.MOrderDetailModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.OrderDetailItemModel
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.model.RiderInfoModel
import com.solrodor.merchant.model.buildFasterPackageData
import com.solrodor.merchant.model.buildInsuredData
import com.solrodor.merchant.model.buildPioneerRiderData
import com.solrodor.merchant.model.buildScanPaymentData
import com.solrodor.merchant.model.isAvailable
import com.solrodor.merchant.model.toPicComprehensiveModel
import com.solrodor.merchant.network.netservice.GetNearRiderTask
import com.solrodor.merchant.network.netservice.GetNearRiderTaskParams
import com.solrodor.merchant.network.netservice.OrderDetailCParams
import com.solrodor.merchant.network.netservice.OrderDetailParams
import com.solrodor.merchant.network.netservice.OrderDetailTaskC
import com.solrodor.merchant.network.netservice.OrderDetailTaskKA
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.feed.FeedItem
import com.solrodor.merchant.orderdetail.modify.ModifyTipsView
import com.evrario.network.NetworkClient
import com.solrodor.utils.StringUtils
import com.solrodor.merchant.base.isActivityDestroyed
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLngBounds
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.EvaluationAndQuestionListModel
import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.model.VanguardKnightResultModel
import com.solrodor.merchant.model.isCanDelete
import com.solrodor.merchant.model.isCanInsured
import com.solrodor.merchant.model.isCanNotifyFriend
import com.solrodor.merchant.model.isNullOrEmpty
import com.solrodor.merchant.model.orderStatusStr
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.requestWithDsl
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.CaoDaoSendOrderTask
import com.solrodor.merchant.network.netservice.CaoDaoSendOrderTaskParams
import com.solrodor.merchant.network.netservice.CompensationActivityResultTask
import com.solrodor.merchant.network.netservice.CompensationActivityResultTaskParams
import com.solrodor.merchant.network.netservice.ConfirmScanPayTask
import com.solrodor.merchant.network.netservice.ConfirmScanPayTaskParams
import com.solrodor.merchant.network.netservice.EvaluationOrQuestionListTask
import com.solrodor.merchant.network.netservice.OrderDetailTaskXB
import com.solrodor.merchant.network.netservice.OrderDetailTaskXBParams
import com.solrodor.merchant.network.netservice.TipFeeListKATask
import com.solrodor.merchant.network.netservice.TipFeeListKaData
import com.solrodor.merchant.network.netservice.TipFeeListTask
import com.solrodor.merchant.orderdetail.operation.OperationItem
import com.solrodor.merchant.orderdetail.operation.OperationItemFactory
import com.solrodor.merchant.orderdetail.view.OperationItemView
import com.solrodor.merchant.orderdetail.view.OrderDetailOperationView
import com.solrodor.merchant.widget.ErrorBlankView
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.coroutines.launch

/**
 * The state view of the page has no separate content view: showing the content hides it.
 */
internal fun ErrorBlankView.showContent() = hide()

/**
 * 订单详情页
 */
class OrderDetailActivity : BaseActivity() {

    // Holds the reply of the NORMAL detail request. It starts as an empty model, so
    // currentOrderDetail() has something to read before the first reply arrives. It is public, so
    // helper classes can read it.
    var orderDetail: OrderDetailModel = OrderDetailModel()
    // Holds the reply of the customer detail request, used for the UNPAID, CUSTOMER and NEWSB
    // types. The companion's getCustomerDetail() hands it to other code, and
    // increaseGrabDuration() changes its grab_duration in place on every tick.
    var customerDetail: OrderDetailCustomerModel = OrderDetailCustomerModel()

    // Last rider position stored by saveRiderPosition(). Once it is set, loadRiderPosition()
    // redraws an UNPAID page's map from it instead of calling requestRiderPosition().
    private var riderPosition: GetRiderPositionModel? = null

    // Rows of the order-info list. buildOrderItems() clears and refills this same list on every
    // reply, and bindOrderDetail() reads its size to show or hide the section.
    private var itemList: MutableList<OrderDetailItemModel> = ArrayList()

    // Set in onCreate and cleared by the first onResume, so the reload in onResume is skipped
    // once, right after the request that onCreate already made.
    private var isFirstLoad = false
    // Counter for the code popup toggle. setCodeToggleCount() writes it and resetViewState() sets
    // it to 1. It is public, so code outside the class can read and change it.
    var pollCount = 1
    private var retryCount = 0

    private lateinit var mShare: ShareHelper

    // Time of the last loadRiderPosition() call, in milliseconds; the tick handler compares
    // against it. Because it starts at 0, the first tick, one second after onResume, loads the
    // position: the current time minus 0 is far past ten seconds.
    internal var lastRefreshTime = 0L

    private var feedItems: MutableList<FeedItem> = ArrayList()

    // Dialog that helper code registers through setCurrentDialog(). It is only stored here and
    // handed back by currentDialog().
    private var dialogFragment: androidx.fragment.app.DialogFragment? = null

    private var isPaused = false
    // Copy of the companion ids taken in onPause. onResume writes it back, so this page reloads
    // its own order even if another instance changed the shared ids in the meantime.
    private var pausedIds: Bundle? = null
    private var isLoadingDialogShown = false
    private var isMapLoaded = false
    private var isMapReady = false
    private var isRiderShown = false
    private var isPriceShown = false
    private var isTitleShown = false
    private var isRemarkShown = false
    private var isCallShown = false
    private var isPhotoShown = false
    private var isScanShown = false
    private var isRefreshing = false

    // Built on first use. The listener disables the refresh icon while the spin runs and enables
    // it when the spin ends, so the icon cannot be tapped again mid-spin. Helpers start the spin
    // through getRotateAnimation().
    private val rotateAnim: Lazy<Animation> = lazy {
        AnimationUtils.loadAnimation(this, R.anim.rotate_360_2000).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    (getViewById(R.id.ivRefresh) as ImageView?)?.isEnabled = true
                }

                override fun onAnimationStart(animation: Animation?) {
                    (getViewById(R.id.ivRefresh) as ImageView?)?.isEnabled = false
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

    // The single rider marker on the map. updateRiderPosition() removes it before adding the next
    // one, and clearMap() drops the reference because clearing the map has already removed it.
    private var riderMarker: Marker? = null

    private var isRiderMarkerShown = false

    // 每秒执行一次刷新，距上次刷新超过10秒时再触发一次整体刷新
    @SuppressLint("HandlerLeak")
    private val refreshHandler = object : Handler() {
        // Each tick runs updateUnpaidCountdown(), updateWaitTime() and increaseGrabDuration() first and only then checks for a full refresh, so the
        // per-second work happens whether or not a refresh follows.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            updateUnpaidCountdown()
            updateWaitTime()
            increaseGrabDuration()
            // Example: with lastRefreshTime at T, the ticks at T+1 s through T+9 s skip the load.
            // The tick at T+10 s calls loadRiderPosition(), which sets lastRefreshTime again.
            if (System.currentTimeMillis() - lastRefreshTime >= 10000) {
                loadRiderPosition()
            }
            // Posting the next message from inside the handler makes the one-second loop. onPause
            // and onDestroy end it by removing all messages. onResume removes pending ones before
            // posting, so only one loop runs.
            sendEmptyMessageDelayed(0, 1000L)
        }
    }

    // Adapter of the order-info list. initOrderInfoList() attaches it and buildOrderItems()
    // refills it.
    private val orderInfoAdapter = OrderInfoAdapter(this)

    private val modifyTips: Lazy<ModifyTipsView> = lazy { ModifyTipsView(this) }

    // Created in initPopupsAndShare(). updateStatusAndCode() writes the code into it, so it must
    // exist before any detail reply is handled. onDestroy checks isInitialized before dismissing
    // it.
    lateinit var codePopWindow: CodePopWindow

    // Created in initPopupsAndShare(). The detail replies pass it the order feed list.
    private lateinit var bottomSheet: OrderBottomSheet

    // 44 converted through toPx() once, when the activity object is constructed.
    private val titleBarHeight = 44.toPx()

    fun currentDialog(): androidx.fragment.app.DialogFragment? {
        return dialogFragment
    }

    internal suspend fun addMapMarkers4Unpaid(model: GetRiderPositionModel) {
        // The near-rider request sends the customer's city name, or an empty string, and the
        // sender point written as longitude first, then latitude, joined by a comma.
        val params = GetNearRiderTaskParams(1, customerDetail.city_name ?: "",
                "${customerDetail.sender?.lng},${customerDetail.sender?.lat}")
        // awaitRequest suspends this coroutine until the reply arrives. A missing response or
        // result leaves nearRider null, and nearRiderText() then receives null.
        val nearRider = NetworkClient.with(this).awaitRequest(params, GetNearRiderTask::class.java).response?.result
        // The arc and markers are drawn only after the near-rider reply, so the sender marker can
        // show it. loadRiderPosition() clears the map before calling this.
        addArcLine(model.sender_pos?.toALL(), model.receiver_pos?.toALL())
        // The sender marker's title is the grab duration, which increaseGrabDuration() raises by
        // one each second, so each redraw shows the count at that moment.
        addMarker(R.drawable.icon_map_pin_sender_s,
                MarkerTextHelper.grabDurationText(customerDetail.grab_duration ?: 0),
                MarkerTextHelper.nearRiderText(nearRider?.near_rider),
                model.sender_pos)
        addMarker(R.drawable.icon_map_pin_receiver_b, expectTimeText(currentOrderDetail().real_expect_time ?: ""), position = model.receiver_pos)
        // Both positions go to moveCameraToPoints(...) together as one vararg call, even if either one is null.
        moveCameraToPoints(*arrayOf(model.sender_pos, model.receiver_pos))
    }

    private fun addMarker(iconRes: Int, title: CharSequence? = null, subTitle: CharSequence? = null,
                          position: LatLng?, count: Int? = 0, label: String? = ""): Marker? {
        // Returns null without touching the map when the position is not available or the map is
        // not ready. Before the icon is built, a null count becomes 0 and a null label becomes an
        // empty string.
        if (position.isAvailable()) {
            val map = mapView.map ?: return null
            val options = MarkerOptions()
                    .icon(MarkerIconFactory.createIcon(this, iconRes, title, subTitle, count ?: 0, label ?: ""))
            // position is non-null here because isAvailable() passed. Info windows are turned off
            // on the marker.
            return map.addMarker(options.position(position!!.toALL()).infoWindowEnable(false))
        }
        return null
    }

    private fun addArcLine(start: com.amap.api.maps.model.LatLng?, end: com.amap.api.maps.model.LatLng?) {
        // If either end is null, no arc is drawn.
        if (start != null && end != null) {
            // A coordinate at or below zero on either end is treated as missing, and no arc is
            // drawn.
            if (start.latitude <= 0 || start.longitude <= 0 || end.latitude <= 0 || end.longitude <= 0) {
                return
            }
            // Worked example: start (22.5, 113.9) and end (22.6, 114.1) give latDiff 0.1 and
            // lngDiff 0.2. The middle point is then (22.5 + 0.05 + 0.05, 113.9 + 0.1 + 0.025) =
            // (22.6, 114.025). The arc runs through it in black, 3 dp wide.
            val latDiff = end.latitude - start.latitude
            val lngDiff = end.longitude - start.longitude
            // 取两点中点并向外偏移作为弧线的中间点
            val middle = com.amap.api.maps.model.LatLng(
                    start.latitude + latDiff / 2 + Math.abs(lngDiff / 4),
                    start.longitude + lngDiff / 2 + latDiff / 4)
            mapView.map.addArc(ArcOptions().point(start, middle, end)
                    .strokeColor(Color.BLACK)
                    .strokeWidth(dp2px(3.0f).toFloat()))
        }
    }

    /**
     * 索取加载订单详情
     */
    @SuppressLint("SetTextI18n")
    private fun requestNormalDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        // The loading indicator is shown before the request and hidden first thing in the
        // callback, whatever the outcome.
        showLoading(isFromRefresh)

        // Sends the current companion orderId and processId.
        NetworkClient.with(this).request(OrderDetailParams(orderId, processId), OrderDetailTaskKA::class.java) {
            hideLoading(isFromRefresh)
            // Once the activity is destroyed, nothing else in the reply is touched.
            if (isActivityDestroyed()) {
                return@request
            }
            val resultStatus = it.resultStatus
            // Only Success with a non-null result, and ResultError, change the page. Any other
            // status only hides the loading.
            if (resultStatus is SealedResponseResultStatus.Success) {
                val result = resultStatus.guardResponse.result
                if (result != null) {
                    statusView.showContent()
                    orderDetail = result
                    // The reply's ids replace the shared companion ids, with an empty string when
                    // missing, so later requests use them.
                    orderId = result.sftc_order_id ?: ""
                    processId = result.process_id ?: ""
                    // The rider position load is skipped when the caller passed false, as the
                    // later onResume reloads do.
                    if (needRequestRiderPosition) {
                        loadRiderPosition()
                    }
                    bottomSheet.resetData(orderDetail.orderFeedList)
                    // updateMapVisibility(), buildOrderItems() and bindOrderDetail() read
                    // currentOrderDetail(), which is orderDetail for NORMAL, so they must run
                    // after the assignment above. bindOrderDetail() also reads itemList, so
                    // buildOrderItems() has to come first.
                    updateMapVisibility()
                    buildOrderItems()
                    bindOrderDetail(result)
                    // Scrolls back to the top after every successful reply, refreshes included.
                    scrollView.scrollTo(0, 0)
                    updateStatusAndCode()

                    // This branch only shows the goods section; hiding it is left to
                    // resetViewState().
                    if (!result.goods_detail.isNullOrEmpty()) {
                        (getViewById(R.id.details_goods_view) as LinearLayout).visibility = View.VISIBLE
                        // A new adapter is attached on every reply that has goods.
                        val goodsAdapter = GoodsListAdapter(this)
                        (getViewById(R.id.details_goods_list) as NoScrollListView).adapter = goodsAdapter
                        goodsAdapter.resetData(result.goods_detail)
                        (getViewById(R.id.details_goods_number) as TextView).text = "${result.goods_total_num}件商品信息"
                        (getViewById(R.id.goods_total_price) as TextView).text = "¥${result.goods_total_price}"
                    }

                    // The source icon and name are set only when third_order_info is present. The
                    // order index below falls back to an empty string.
                    result.third_order_info?.let { orderThirdInfo(it, getViewById(R.id.iv_order_from_type) as ImageView,
                            getViewById(R.id.tv_order_from_type) as TextView) }
                    (getViewById(R.id.tv_order_id) as TextView).text = result.third_order_info?.third_order_index ?: ""
                }
            } else if (resultStatus is SealedResponseResultStatus.ResultError) {
                statusView.showError()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestCustomerDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        showLoading(isFromRefresh)

        // Sends orderId, processId and callMode from the companion. This request serves both
        // CUSTOMER and UNPAID pages.
        NetworkClient.with(this).request(OrderDetailCParams(orderId, processId, callMode), OrderDetailTaskC::class.java) {
            hideLoading(isFromRefresh)
            val resultStatus = it.resultStatus
            if (resultStatus is SealedResponseResultStatus.Success) {
                val result = resultStatus.guardResponse.result
                if (result != null) {
                    statusView.showContent()
                    // customerDetail must be assigned before buildOrderItems and bindOrderDetail(result) run
                    // below.
                    customerDetail = result
                    // orderId is set before requestCompensationAndEvaluation() runs, and processId only after it. Moving these
                    // lines changes which ids requestCompensationAndEvaluation() sees.
                    orderId = result.tc_order_id ?: ""
                    requestCompensationAndEvaluation()
                    processId = result.user_order_id ?: ""
                    if (needRequestRiderPosition) {
                        loadRiderPosition()
                    }
                    // updateStatusAndCode() reads customerDetail through currentOrderDetail(), so
                    // it runs after the assignment above.
                    updateStatusAndCode()
                    // A null feed list leaves the bottom sheet with its earlier data.
                    val orderFeedList = result.orderFeedList
                    if (orderFeedList != null) {
                        bottomSheet.resetData(orderFeedList)
                    }
                    updateMapVisibility()
                    buildOrderItems()
                    bindOrderDetail(result)
                    scrollView.scrollTo(0, 0)

                    if (!result.goods_detail.isNullOrEmpty()) {
                        (getViewById(R.id.details_goods_view) as LinearLayout).visibility = View.VISIBLE
                        val goodsAdapter = GoodsListAdapter(this)
                        (getViewById(R.id.details_goods_list) as NoScrollListView).adapter = goodsAdapter
                        goodsAdapter.resetData(result.goods_detail)
                        (getViewById(R.id.details_goods_number) as TextView).text = "${result.goods_total_num}件商品信息"
                        (getViewById(R.id.goods_total_price) as TextView).text = "¥${result.goods_total_price}"
                    }

                    (getViewById(R.id.order_from_view) as LinearLayout).hide()
                    (getViewById(R.id.tv_order_id) as TextView).text = result.third_order_info?.third_order_index ?: ""

                    // The share button appears only when both share_img and h5_config.imgSrc are
                    // available, and only after the image has loaded into it.
                    if (StringUtils.isAvailable(result.share_img)) {
                        if (StringUtils.isAvailable(result.h5_config?.imgSrc)) {
                            val imageLoader = ImageLoader()
                            val option = DisplayOption.create(R.drawable.icon_complaint_pic_default,
                                    R.drawable.icon_complaint_pic_default)
                            // Checked right before the image load, since the loader is bound to
                            // this activity.
                            if (isActivityDestroyed()) {
                                return@request
                            }
                            imageLoader.with(this).load(getViewById(R.id.ivShareBtn) as ImageView?, result.share_img, option,
                                    object : SimpleImageLoadListener() {
                                        override fun onLoadingComplete(url: String?, view: View?, bitmap: Bitmap?) {
                                            (this@OrderDetailActivity.getViewById(R.id.ivShareBtn) as ImageView?)?.show()
                                        }
                                    })
                        }
                    }
                }
            } else if (resultStatus is SealedResponseResultStatus.ResultError) {
                statusView.showError()
            }
        }
    }

    /**
     * 初始化视图数据
     */
    @SuppressLint("SetTextI18n")
    private fun buildOrderItems() {
        // Starts from an empty list each time, so rows from an earlier reply do not stay.
        itemList.clear()

        // Each branch fills the contact block and then appends rows in a fixed order; the list
        // order is the order on screen. Types without a branch, such as UNPAID, add no rows here.
        when (orderType) {
            Type.NORMAL -> {
                (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                // Orders in the REPOST state hide the whole contact block and skip its click
                // listener.
                if (orderDetail.ui_id != OrderStatus.REPOST.index) {
                    (getViewById(R.id.ll_orderdetail_contacts_info) as LinearLayout).visibility = View.VISIBLE
                    // When is_platform_shop is not 1, the sender line shows the shop fields and
                    // plain addresses. Platform shops show the sender fields and append house
                    // numbers to both addresses.
                    if (CacheManager.getAccountInfoModel().is_platform_shop != 1) {
                        if (StringUtils.isAvailable(orderDetail.user_name)) {
                            (getViewById(R.id.tv_orderdetail_sendername) as TextView).text = orderDetail.shop_name?.let { getStringWithDotend(it, 6) }
                        }
                        if (StringUtils.isAvailable(orderDetail.user_phone)) {
                            (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = orderDetail.shop_phone
                        }
                        (getViewById(R.id.tv_orderdetail_senderaddr) as TextView).text = orderDetail.shop_address?.trim()
                        (getViewById(R.id.tv_orderdetail_receivername) as TextView).text = orderDetail.user_name?.let { getStringWithDotend(it, 6) }
                        (getViewById(R.id.tv_orderdetail_receiveraddr) as TextView).text = orderDetail.user_address?.trim()
                        (getViewById(R.id.tv_orderdetail_receiverphone) as TextView).text = if (orderDetail.user_ext_num.isNullOrEmpty()) {
                            // With an extension, the phone and extension are joined by 转. Example:
                            // phone P with ext 12 gives "P 转12".
                            orderDetail.user_phone
                        } else {
                            "${orderDetail.user_phone} 转${orderDetail.user_ext_num}"
                        }
                    } else {
                        if (StringUtils.isAvailable(orderDetail.sender_name)) {
                            (getViewById(R.id.tv_orderdetail_sendername) as TextView).text = orderDetail.sender_name?.let { getStringWithDotend(it, 6) }
                        }
                        if (StringUtils.isAvailable(orderDetail.sender_phone)) {
                            (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = orderDetail.sender_phone
                        }
                        (getViewById(R.id.tv_orderdetail_senderaddr) as TextView).text = "${orderDetail.sender_address?.trim()} ${orderDetail.sender_house_num?.trim()}"
                        (getViewById(R.id.tv_orderdetail_receivername) as TextView).text = orderDetail.user_name?.let { getStringWithDotend(it, 6) }
                        (getViewById(R.id.tv_orderdetail_receiveraddr) as TextView).text = "${orderDetail.user_address?.trim()} ${orderDetail.user_house_num?.trim()}"
                        (getViewById(R.id.tv_orderdetail_receiverphone) as TextView).text = if (orderDetail.user_ext_num.isNullOrEmpty()) {
                            orderDetail.user_phone
                        } else {
                            "${orderDetail.user_phone} 转${orderDetail.user_ext_num}"
                        }
                    }

                    (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                        // The call icon asks for confirmation through confirmCall(), passing the
                        // extension or an empty string.
                        orderDetail.user_phone?.let { phone ->
                            confirmCall(phone, orderDetail.user_ext_num ?: "")
                        }
                    }
                } else {
                    (getViewById(R.id.ll_orderdetail_contacts_info) as LinearLayout).visibility = View.GONE
                }

                // Each row below is added only when its field is available. The first three rows
                // are created with true as the third argument, which the later rows do not get.
                if (StringUtils.isAvailable(orderDetail.sf_bill_id)) {
                    itemList.add(OrderDetailItemModel("运  单  号", orderDetail.sf_bill_id, true))
                }

                if (StringUtils.isAvailable(orderDetail.sftc_order_id)) {
                    itemList.add(OrderDetailItemModel("顺丰订单", orderDetail.sftc_order_id ?: "", true))
                }

                if (StringUtils.isAvailable(orderDetail.out_order_id)) {
                    itemList.add(OrderDetailItemModel("商户订单", orderDetail.out_order_id ?: "", true))
                }

                if (StringUtils.isAvailable(orderDetail.order_third_from)) {
                    itemList.add(OrderDetailItemModel("发单来源", orderDetail.order_third_from ?: ""))
                }

                if (StringUtils.isAvailable(orderDetail.source_name)) {
                    itemList.add(OrderDetailItemModel("订单来源", orderDetail.source_name ?: ""))
                }

                // A null price becomes -1.0 and is skipped, while 0 still shows. decimalFormat
                // formats the number before the yuan unit is appended.
                if ((orderDetail.shop_pay_price ?: -1.0) >= 0) {
                    itemList.add(OrderDetailItemModel("配送金额", decimalFormat.format(orderDetail.shop_pay_price) + "元", needDetail = true))
                }

                if (StringUtils.isAvailable(orderDetail.distance)) {
                    itemList.add(OrderDetailItemModel("配送距离", orderDetail.distance ?: ""))
                }

                if (StringUtils.isAvailable(orderDetail.create_time)) {
                    itemList.add(OrderDetailItemModel("下单时间", orderDetail.create_time ?: ""))
                }

                if (StringUtils.isAvailable(orderDetail.expect_time)) {
                    itemList.add(OrderDetailItemModel("期望送达", orderDetail.expect_time ?: "", fastPacketVale = getFasterPackageText(orderDetail.faster_package)))
                }

                // The same finish_time is labelled as a cancel time for CANCEL and ABNORMAL orders
                // and as a finish time otherwise.
                if (StringUtils.isAvailable(orderDetail.finish_time)) {
                    if (orderDetail.ui_id != OrderStatus.CANCEL.index && orderDetail.ui_id != OrderStatus.ABNORMAL.index) {
                        itemList.add(OrderDetailItemModel("完成时间", orderDetail.finish_time ?: ""))
                    } else {
                        itemList.add(OrderDetailItemModel("取消时间", orderDetail.finish_time ?: ""))
                    }
                }

                if (StringUtils.isAvailable(orderDetail.product_type_name)) {
                    // A null weight defaults to -1.0 and drops the row. Otherwise the Double is
                    // turned into text and passed to buildGoodsInfoText(), which parses it again.
                    if ((orderDetail.weight_gram ?: -1.0) >= 0) {
                        itemList.add(OrderDetailItemModel("物品信息", buildGoodsInfoText(orderDetail.product_type_name ?: "", orderDetail.weight_gram.toString(), true)))
                    }
                }

                // distribution_mode 1 adds the row built by buildPioneerRiderData(). The same test
                // picks the rider icon in getRiderIconRes().
                if (currentOrderDetail().distribution_mode == 1) {
                    itemList.add(currentOrderDetail().buildPioneerRiderData())
                }

                // Any logistic_type other than "5", null included, adds the logistics row with an
                // empty value and the type attached.
                if (orderDetail.logistic_type != "5") {
                    itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = orderDetail.logistic_type))
                }

                // An empty or "0" preparation time adds nothing. Example: "15" gives "15分钟".
                if (!currentOrderDetail().prepare_time.isNullOrEmpty() && currentOrderDetail().prepare_time != "0") {
                    itemList.add(OrderDetailItemModel("备货时长", "${currentOrderDetail().prepare_time}分钟"))
                }

                // addExpectPickupTimeItem() runs between the prepare-time row and the price rows, so any rows it adds
                // land at this point in the list.
                addExpectPickupTimeItem()

                if (StringUtils.isAvailable(orderDetail.order_total_price)) {
                    itemList.add(OrderDetailItemModel("订单金额", orderDetail.order_total_price ?: ""))
                }

                if (StringUtils.isAvailable(orderDetail.insurance_price)) {
                    itemList.add(OrderDetailItemModel("保价金额", orderDetail.insurance_price ?: ""))
                }

                if (StringUtils.isAvailable(orderDetail.collection_price)) {
                    itemList.add(OrderDetailItemModel("代收货款", orderDetail.collection_price ?: ""))
                }

                // The picture row is added only when the converted picture list is non-empty.
                // Adding it also sends the photo-view statistic event.
                if (!orderDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                    itemList.add(OrderDetailItemModel("骑士拍照", "", picture_urls = orderDetail.pic_content?.toPicComprehensiveModel))
                    // 订单详情页_骑士拍照_查看
                    onStatEvent(this, StatEvent.order_orderinfor_photo_sw)
                }

                // Every model returned by buildFasterPackageData() is appended in order.
                if (orderDetail.buildFasterPackageData().isNotEmpty()) {
                    for (model in orderDetail.buildFasterPackageData()) {
                        itemList.add(model)
                    }
                }

                if (StringUtils.isAvailable(orderDetail.remark)) {
                    // Label spacing depends on screen density: 440 dpi and above use the first
                    // label text, lower densities a label with more spaces.
                    if (resources.displayMetrics.densityDpi >= 480) {
                        itemList.add(OrderDetailItemModel("备        注", orderDetail.remark ?: ""))
                    } else if (resources.displayMetrics.densityDpi >= 440) {
                        itemList.add(OrderDetailItemModel("备        注", orderDetail.remark ?: ""))
                    } else {
                        itemList.add(OrderDetailItemModel("备           注", orderDetail.remark ?: ""))
                    }
                }

                // Only the NORMAL branch hides the section when no row was added. The other
                // branches leave that to setOrderInfoVisible() in bindOrderDetail().
                if (itemList.isNotEmpty()) {
                    (getViewById(R.id.ll_orderdetail_order_info) as LinearLayout).visibility = View.VISIBLE
                    orderInfoAdapter.resetData(itemList)
                } else {
                    (getViewById(R.id.ll_orderdetail_order_info) as LinearLayout).visibility = View.GONE
                }
            }
            Type.CUSTOMER -> {
                // sender_modifiable and receiver_modifiable map to the icon states in
                // showModifyIcon(). Null counts as 0, which hides the icon.
                showModifyIcon(getViewById(R.id.ivModifySender) as ImageView, currentOrderDetail().sender_modifiable ?: 0)
                showModifyIcon(getViewById(R.id.ivModifyReceiver) as ImageView, currentOrderDetail().receiver_modifiable ?: 0)
                if (StringUtils.isAvailable(customerDetail.receiver?.name)) {
                    (getViewById(R.id.tv_orderdetail_sendername) as TextView).text = customerDetail.sender?.name?.let { getStringWithDotend(it, 6) }
                }
                if (StringUtils.isAvailable(customerDetail.receiver?.phone)) {
                    (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone ?: ""
                }
                (getViewById(R.id.tv_orderdetail_senderaddr) as TextView).text = customerDetail.sender?.address ?: ""
                (getViewById(R.id.tv_orderdetail_receivername) as TextView).text = customerDetail.receiver?.name?.let { getStringWithDotend(it, 6) }
                (getViewById(R.id.tv_orderdetail_receiveraddr) as TextView).text = customerDetail.receiver?.address ?: ""
                // callMode "1" picks the call icon by service_type: 1 shows only the receiver
                // icon, 7 only the sender icon, and any other value leaves both as they were.
                // callMode "2" shows only the sender icon. Any other callMode changes neither
                // icon.
                if (callMode == "1") {
                    if (customerDetail.service_type == 1) {
                        (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                        (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.VISIBLE
                    } else if (customerDetail.service_type == 7) {
                        (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                        (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                    }
                } else if (callMode == "2") {
                    (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                    (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                }
                (getViewById(R.id.tv_orderdetail_receiverphone) as TextView).text = customerDetail.receiver?.phone ?: ""
                (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                    // Customer-side calls are confirmed without an extension.
                    customerDetail.receiver?.phone?.let { phone ->
                        confirmCall(phone, null)
                    }
                }

                (getViewById(R.id.iv_orderdetail_callposter) as ImageView).setOnClickListener {
                    customerDetail.sender?.phone?.let { phone ->
                        confirmCall(phone, null)
                    }
                }

                // Paid orders prefer tc_order_id for the order-number row unless it is unavailable
                // or "0". UNPAID and PAYTIMEOUT orders take the else branch, which prefers
                // user_order_id in the same way. Either way the order-number row is added.
                if (customerDetail.ui_id != OrderStatus.UNPAID.index && customerDetail.ui_id != OrderStatus.PAYTIMEOUT.index) {
                    if (StringUtils.isAvailable(customerDetail.tc_order_id) && customerDetail.tc_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    }

                    // The price arrives as text and is shown as sent, with the yuan unit appended.
                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", needDetail = true))
                    }

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.source_name)) {
                        itemList.add(OrderDetailItemModel("订单来源", customerDetail.source_name ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.order_create_time)) {
                        itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", fastPacketVale = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils.isAvailable(customerDetail.finish_time)) {
                        if (customerDetail.ui_id != OrderStatus.CANCEL.index && customerDetail.ui_id != OrderStatus.ABNORMAL.index) {
                            itemList.add(OrderDetailItemModel("完成时间", customerDetail.finish_time ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                        }
                    }

                    // Product row cascade: when name and weight are both available, the row is
                    // "name | weight公斤". Otherwise an empty-string weight gives the name alone.
                    // Otherwise an empty-string name gives the parsed weight alone, e.g. weight
                    // "2" gives decimalFormat of 2.0 plus 公斤. In any other case, such as a null
                    // name, no row is added.
                    if (StringUtils.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        itemList.add(OrderDetailItemModel("物品信息", buildGoodsInfoText(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        if (weight != null) {
                            itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                        }
                    }

                    // On this path the expected pickup time comes right after the product row.
                    // NORMAL and NEWSB add it after the preparation-time row instead.
                    addExpectPickupTimeItem()

                    if (currentOrderDetail().distribution_mode == 1) {
                        itemList.add(currentOrderDetail().buildPioneerRiderData())
                    }

                    // A null result from buildInsuredData() adds no row.
                    val insuredItem = customerDetail.buildInsuredData()
                    if (insuredItem != null) {
                        itemList.add(insuredItem)
                    }

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", picture_urls = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(this, StatEvent.order_orderinfor_photo_sw)
                    }

                    // Payment row: the name followed by the channel in grey, built by
                    // buildPayTypeText().
                    if (StringUtils.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", buildPayTypeText(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    if (StringUtils.isAvailable(customerDetail.remark)) {
                        if (resources.displayMetrics.densityDpi >= 480) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else if (resources.displayMetrics.densityDpi >= 440) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("备           注", customerDetail.remark ?: ""))
                        }
                    }

                    // addRefundDetailItem() runs after every row is added and before the adapter is reset.
                    addRefundDetailItem()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                } else {
                    if (StringUtils.isAvailable(customerDetail.user_order_id) && customerDetail.user_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    }

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price ?: ""}元", needDetail = true))
                    }

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    // Unpaid orders always get the order-time row; a missing order_create_time
                    // shows an empty value.
                    itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))

                    if (StringUtils.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", fastPacketVale = getFasterPackageText(customerDetail.faster_package)))
                    }

                    // On this unpaid path, finish_time is always labelled as a cancel time.
                    if (StringUtils.isAvailable(customerDetail.finish_time)) {
                        itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        itemList.add(OrderDetailItemModel("物品信息", buildGoodsInfoText(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        if (weight != null) {
                            itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                        }
                    }

                    addExpectPickupTimeItem()

                    if (currentOrderDetail().distribution_mode == 1) {
                        itemList.add(currentOrderDetail().buildPioneerRiderData())
                    }

                    val insuredItem = customerDetail.buildInsuredData()
                    if (insuredItem != null) {
                        itemList.add(insuredItem)
                    }

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", picture_urls = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(this, StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", buildPayTypeText(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    // This path uses one remark label for all densities.
                    if (StringUtils.isAvailable(customerDetail.remark)) {
                        itemList.add(OrderDetailItemModel("备          注", customerDetail.remark ?: ""))
                    }

                    addRefundDetailItem()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                }
            }
            // NEWSB follows the CUSTOMER layout with these differences: it picks call icons by
            // service_type 1 or 11 without reading callMode, shows extensions next to phones, and
            // adds the source, tip, logistics, preparation-time and scan-payment rows.
            Type.NEWSB -> {
                if (StringUtils.isAvailable(customerDetail.receiver?.name)) {
                    (getViewById(R.id.tv_orderdetail_sendername) as TextView).text = customerDetail.sender?.name?.let { getStringWithDotend(it, 6) }
                }
                if (StringUtils.isAvailable(customerDetail.receiver?.phone)) {
                    (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone
                }
                (getViewById(R.id.tv_orderdetail_senderaddr) as TextView).text = customerDetail.sender?.address ?: ""
                (getViewById(R.id.tv_orderdetail_receivername) as TextView).text = customerDetail.receiver?.name?.let { getStringWithDotend(it, 6) }
                (getViewById(R.id.tv_orderdetail_receiveraddr) as TextView).text = customerDetail.receiver?.address ?: ""
                if (customerDetail.service_type == 1) {
                    (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                    (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.VISIBLE
                } else if (customerDetail.service_type == 11) {
                    (getViewById(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                    (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                }

                // An empty-string ext_num shows the phone alone; otherwise the phone and ext_num
                // are joined with 转 and no space. The sender phone assignment below overwrites the
                // one set earlier in this branch.
                if (customerDetail.receiver?.ext_num?.isEmpty() == true) {
                    (getViewById(R.id.tv_orderdetail_receiverphone) as TextView).text = customerDetail.receiver?.phone ?: ""
                } else {
                    (getViewById(R.id.tv_orderdetail_receiverphone) as TextView).text = "${customerDetail.receiver?.phone}转${customerDetail.receiver?.ext_num}"
                }

                if (customerDetail.sender?.ext_num?.isEmpty() == true) {
                    (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone
                } else {
                    (getViewById(R.id.tv_orderdetail_senderphone) as TextView).text = "${customerDetail.sender?.phone}转${customerDetail.sender?.ext_num}"
                }

                (getViewById(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                    // With an available extension, the call dialog gets it; otherwise it gets only
                    // the number.
                    if (StringUtils.isAvailable(customerDetail.receiver?.ext_num)) {
                        customerDetail.receiver?.phone?.let { phone ->
                            confirmCall(phone, customerDetail.receiver?.ext_num)
                        }
                    } else {
                        customerDetail.receiver?.phone?.let { phone ->
                            confirmCall(phone, null)
                        }
                    }
                }

                (getViewById(R.id.iv_orderdetail_callposter) as ImageView).setOnClickListener {
                    if (StringUtils.isAvailable(customerDetail.sender?.ext_num)) {
                        customerDetail.sender?.phone?.let { phone ->
                            confirmCall(phone, customerDetail.sender?.ext_num)
                        }
                    } else {
                        customerDetail.sender?.phone?.let { phone ->
                            confirmCall(phone, null)
                        }
                    }
                }

                // Same order-number choice as the CUSTOMER branch: paid orders prefer tc_order_id,
                // unpaid ones prefer user_order_id.
                if (customerDetail.ui_id != OrderStatus.UNPAID.index && customerDetail.ui_id != OrderStatus.PAYTIMEOUT.index) {
                    if (StringUtils.isAvailable(customerDetail.tc_order_id) && customerDetail.tc_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    }

                    if (StringUtils.isAvailable(customerDetail.order_third_from)) {
                        itemList.add(OrderDetailItemModel("发单来源", customerDetail.order_third_from ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", needDetail = true))
                    }

                    // addTipAmountItem() runs right after the price row, so anything it adds comes before the
                    // distance row.
                    addTipAmountItem()

                    // Only a non-null, available distance adds the row.
                    val distance = customerDetail.charge_price_list?.distance
                    if (distance != null && StringUtils.isAvailable(distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.source_name)) {
                        itemList.add(OrderDetailItemModel("订单来源", customerDetail.source_name ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.order_create_time)) {
                        itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", fastPacketVale = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils.isAvailable(customerDetail.finish_time)) {
                        if (customerDetail.ui_id != OrderStatus.CANCEL.index && customerDetail.ui_id != OrderStatus.ABNORMAL.index) {
                            itemList.add(OrderDetailItemModel("完成时间", customerDetail.finish_time ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                        }
                    }

                    val productTypeName = customerDetail.product_detail?.product_type_name
                    val weightGram = customerDetail.product_detail?.weight_gram
                    if (productTypeName != null && StringUtils.isAvailable(productTypeName)
                            && weightGram != null && StringUtils.isAvailable(weightGram)) {
                        itemList.add(OrderDetailItemModel("物品信息", buildGoodsInfoText(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        if (weight != null) {
                            itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                        }
                    }

                    if (currentOrderDetail().distribution_mode == 1) {
                        itemList.add(currentOrderDetail().buildPioneerRiderData())
                    }

                    if (customerDetail.logistic_type != "5") {
                        itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = customerDetail.logistic_type))
                    }

                    if (!currentOrderDetail().prepare_time.isNullOrEmpty() && currentOrderDetail().prepare_time != "0") {
                        itemList.add(OrderDetailItemModel("备货时长", "${currentOrderDetail().prepare_time}分钟"))
                    }

                    addExpectPickupTimeItem()

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", picture_urls = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(this, StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", buildPayTypeText(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    // A non-null scan_pay_url adds the scan-payment row. The same test shows the
                    // confirm-payment button in bindOrderDetail().
                    if (customerDetail.scan_pay_detail?.scan_pay_url != null) {
                        itemList.add(customerDetail.buildScanPaymentData())
                    }

                    if (StringUtils.isAvailable(customerDetail.remark)) {
                        if (resources.displayMetrics.densityDpi >= 480) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else if (resources.displayMetrics.densityDpi >= 440) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("备           注", customerDetail.remark ?: ""))
                        }
                    }

                    addRefundDetailItem()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                } else {
                    if (StringUtils.isAvailable(customerDetail.user_order_id) && customerDetail.user_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    }

                    if (StringUtils.isAvailable(customerDetail.order_third_from)) {
                        itemList.add(OrderDetailItemModel("发单来源", customerDetail.order_third_from ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", needDetail = true))
                    }

                    addTipAmountItem()

                    if (StringUtils.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))

                    if (StringUtils.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", fastPacketVale = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils.isAvailable(customerDetail.finish_time)) {
                        itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                    }

                    if (StringUtils.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        itemList.add(OrderDetailItemModel("物品信息", buildGoodsInfoText(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        if (weight != null) {
                            itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                        }
                    }

                    if (currentOrderDetail().distribution_mode == 1) {
                        itemList.add(currentOrderDetail().buildPioneerRiderData())
                    }

                    if (customerDetail.logistic_type != "5") {
                        itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = customerDetail.logistic_type))
                    }

                    if (!currentOrderDetail().prepare_time.isNullOrEmpty() && currentOrderDetail().prepare_time != "0") {
                        itemList.add(OrderDetailItemModel("备货时长", "${currentOrderDetail().prepare_time}分钟"))
                    }

                    addExpectPickupTimeItem()

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", picture_urls = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(this, StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", buildPayTypeText(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    if (customerDetail.scan_pay_detail?.scan_pay_url != null) {
                        itemList.add(customerDetail.buildScanPaymentData())
                    }

                    if (StringUtils.isAvailable(customerDetail.remark)) {
                        itemList.add(OrderDetailItemModel("备          注", customerDetail.remark ?: ""))
                    }

                    addRefundDetailItem()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 获取时效加油包显示文案
     */
    private fun getFasterPackageText(fasterPackage: List<FasterPackgeModel>?): String {
        // Returns the speed-up text for the first "expect_faster" entry whose num is above 0; e.g.
        // num 1 and time 10 gives the text with 10 minutes. A null list, no such entry, or num 0
        // or null gives an empty string.
        if (fasterPackage != null) {
            for (model in fasterPackage) {
                if (model.name == "expect_faster") {
                    if ((model.num ?: 0) > 0) {
                        return "时效加油包已为您提速${model.time}分钟"
                    }
                }
            }
        }
        return ""
    }

    /**
     * 刷新骑手位置（及地图）；未支付的客单另有附近骑手的标记
     */
    private fun loadRiderPosition() {
        // The timestamp is taken before the coroutine starts, so the tick handler waits another
        // ten seconds even while the work inside is still running.
        lastRefreshTime = System.currentTimeMillis()
        lifecycleScope.launch {
            // An UNPAID page with a saved position clears the map and redraws the arc and the
            // sender and receiver markers itself. Every other case calls requestRiderPosition().
            if (orderType == Type.UNPAID && riderPosition != null) {
                clearMap()
                addMapMarkers4Unpaid(riderPosition!!)
            } else {
                requestRiderPosition()
            }
        }
    }

    /**
     * 底部支付、小费、分享、改址等按钮的点击
     */
    private fun initBottomButtonListeners() {
        // Each listener is a separate object that receives this activity. Only the add-tip and
        // send-order taps also start requests here.
        getViewById(R.id.tv_orderdetail_pay)?.setOnClickListener(PayClickListener(this))
        getViewById(R.id.tv_orderdetail_add_tip)?.setOnClickListener {
            // The add-tip listener runs first; then the loading indicator shows and the tip list
            // is requested. NORMAL orders use TipFeeListKATask with the shop id as text, and the
            // other types use the DSL request configured by TipFeeRequestConfigurer.
            AddTipClickListener(this).invoke(it)
            showLoading()
            if (orderType == Type.NORMAL) {
                NetworkClient.with(this).request(TipFeeListKaData(orderId), TipFeeListKATask::class.java,
                        TipFeeListResultHandler(this, orderDetail.shop_id?.toString()))
            } else {
                requestWithDsl(TipFeeListTask.Params(orderId), TipFeeListTask::class.java,
                        NetworkDsl<BaseResponse<TipListModel>>().apply { TipFeeRequestConfigurer(this@OrderDetailActivity).configureTipFeeRequest(this) })
            }
        }
        getViewById(R.id.tv_orderdetail_gratuity)?.setOnClickListener(GratuityClickListener(this))
        getViewById(R.id.tv_orderdetail_confirm_payment)?.setOnClickListener(ConfirmPaymentClickListener(this))
        getViewById(R.id.ivShareBtn)?.setOnClickListener(ShareOrderClickListener(this))
    }

    /**
     * 联系人、订单号、改址、取件码、刷新、播报、重新加载的点击
     */
    private fun initOrderInfoListeners() {
        getViewById(R.id.ivModifySender)?.setOnClickListener(SenderModifyClickListener(this))
        getViewById(R.id.ivModifyReceiver)?.setOnClickListener(ReceiverModifyClickListener(this))
        getViewById(R.id.iv_orderdetail_code)?.setOnClickListener(QrCodePopupToggleListener(this))
        getViewById(R.id.ivRefresh)?.setOnClickListener(OrderDetailClickListener(this))
        getViewById(R.id.tv_order_id)?.setOnClickListener(OrderIdClickListener(this))
        getViewById(R.id.ll_order_feed)?.setOnClickListener(ModifyDialogClickListener(this))
        // Retry loads the detail as a first load, not a refresh, and includes the rider position.
        statusView.setOnRetryListener { requestDetail(false, true) }
        getViewById(R.id.tv_orderdetail_send)?.setOnClickListener {
            showLoading()
            // Sends the customer's user_order_id, or an empty string. After the loading indicator
            // is hidden, the result goes to OrderDetailSendOrderHandler.
            NetworkClient.with(this).request(CaoDaoSendOrderTaskParams(customerDetail.user_order_id ?: ""), CaoDaoSendOrderTask::class.java) {
                hideLoading()
                OrderDetailSendOrderHandler(this).handleSendOrderResult(it)
            }
        }
    }

    /**
     * 骑手标记的图标：先享骑士另有头像
     */
    private fun getRiderIconRes(): Int {
        return if (currentOrderDetail().distribution_mode == 1) R.drawable.icon_rider_pioneer_head else R.drawable.icon_rider_head
    }

    /**
     * 订单服务类型（埋点用）
     */
    private fun getServiceTypeForStat(): String {
        // NORMAL gives "ka" and NEWSB gives "newsb". CUSTOMER and UNPAID give the service_type as
        // text, with a null one counted as 1.
        return when (orderType) {
            Type.NORMAL -> "ka"
            Type.NEWSB -> "newsb"
            else -> (customerDetail.service_type ?: 1).toString()
        }
    }

    /**
     * 按状态更新地图上的标记
     */
    private fun updateMapVisibility() {
        // The map is hidden for the states that shouldShowMap() rejects. Otherwise it is shown and
        // the saved rider position is stored again through saveRiderPosition().
        if (!shouldShowMap()) {
            mapView.hide()
            return
        }
        mapView.show()
        riderPosition?.let { saveRiderPosition(it) }
    }

    /**
     * 标题栏：返回与状态文字
     */
    private fun initTitleBarListeners() {
        getViewById(R.id.iv_orderdetail_back)?.setOnClickListener { finish() }
        getViewById(R.id.tv_orderdetail_more)?.setOnClickListener(ExtraActionClickListener(this))
    }

    /**
     * 地图初始化
     */
    private fun initMap() {
        // Zoom buttons are turned off. isMapReady only records that this ran.
        mapView.map?.uiSettings?.isZoomControlsEnabled = false
        isMapReady = true
    }

    /**
     * 取件码弹窗与订单播报
     */
    private fun initPopupsAndShare() {
        // CodePopWindow and OrderBottomSheet must exist before the first reply, since
        // updateStatusAndCode() and the reply handlers use them. onCreate calls this before
        // requestDetail().
        codePopWindow = CodePopWindow(this)
        codePopWindow.setOnDismissListener(PopupDismissListener(this))
        bottomSheet = OrderBottomSheet()
        mShare = ShareHelper(this)
    }

    /**
     * 在物品信息之后追加的行：先享骑士之外的时效信息（期望取件时间）
     */
    private fun addExpectPickupTimeItem() {
        // NORMAL orders pass an empty string instead of reading expect_pickup_time; the other
        // types use the customer field.
        val expectPickup = if (orderType == Type.NORMAL) "" else customerDetail.expect_pickup_time
        if (StringUtils.isAvailable(expectPickup)) {
            itemList.add(OrderDetailItemModel("最晚到店", expectPickup ?: ""))
        }
    }

    /**
     * 是否显示地图：待支付超时、取消、完成的订单不显示
     */
    private fun shouldShowMap(): Boolean {
        // Every status other than PAYTIMEOUT, CANCEL and FINISH shows the map, UNPAID included.
        val uiId = currentOrderDetail().ui_id
        return uiId != OrderStatus.PAYTIMEOUT.index && uiId != OrderStatus.CANCEL.index && uiId != OrderStatus.FINISH.index
    }

    /**
     * 配送金额之后追加的行：已加小费
     */
    private fun addTipAmountItem() {
        // "0" is treated as no tip. Example: "5" adds "5元".
        if (StringUtils.isAvailable(customerDetail.added_tip_amount) && customerDetail.added_tip_amount != "0") {
            itemList.add(OrderDetailItemModel("已加小费", "${customerDetail.added_tip_amount}元"))
        }
    }

    /**
     * 订单信息区的列表
     */
    private fun initOrderInfoList() {
        (getViewById(R.id.lv_orderdetail_order_info) as NoScrollListView?)?.adapter = orderInfoAdapter
    }

    /**
     * 最后追加的行：退款说明
     */
    private fun addRefundDetailItem() {
        // Reads through currentOrderDetail(). For the CUSTOMER and NEWSB branches that call this,
        // that model is customerDetail.
        val refund = currentOrderDetail().show_refund_detail
        if (StringUtils.isAvailable(refund)) {
            itemList.add(OrderDetailItemModel("退款说明", refund ?: ""))
        }
    }

    /**
     * 只按订单号的请求：赔付活动结果与评价/问题列表
     */
    private fun requestCompensationAndEvaluation() {
        // Both requests read the companion orderId at this moment; requestCustomerDetail() sets it
        // to tc_order_id just before calling this. The two replies arrive independently and are
        // handled by CompensationResultHandler and EvaluationResultHandler.
        requestWithDsl(CompensationActivityResultTaskParams(orderId), CompensationActivityResultTask::class.java,
                NetworkDsl<BaseResponse<VanguardKnightResultModel>>().apply(CompensationResultHandler(this)))
        requestWithDsl(EvaluationOrQuestionListTask.Params(orderId), EvaluationOrQuestionListTask::class.java,
                NetworkDsl<BaseResponse<EvaluationAndQuestionListModel>>().apply(EvaluationResultHandler(this)))
    }

    /**
     * 标题栏：状态文字与取件码图标
     */
    private fun updateStatusAndCode() {
        val model = currentOrderDetail()
        (getViewById(R.id.tv_orderdetail_status) as TextView?)?.text = model.orderStatusStr()
        // pickup_code wins over complete_code, and the popup label says which one was used. With
        // neither available, the code icon is hidden.
        val code = if (StringUtils.isAvailable(model.pickup_code)) model.pickup_code else model.complete_code
        if (StringUtils.isAvailable(code)) {
            getViewById(R.id.iv_orderdetail_code)?.show()
            codePopWindow.setCode(if (StringUtils.isAvailable(model.pickup_code)) "取件码" else "签收码", code ?: "")
        } else {
            getViewById(R.id.iv_orderdetail_code)?.hide()
        }
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 等格式的时间转成毫秒；length 为格式的长度
     */
    private fun parseTime(time: String, length: Int): Long {
        // Strings of 16 characters or fewer use the minute pattern; longer ones use the seconds
        // pattern. A parse failure or a null result gives 0, which callers treat as no time.
        val pattern = if (length <= 16) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss"
        return try {
            java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(time)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 数字部分加粗
     */
    private fun boldNumbers(text: SpannableString): SpannableString {
        val matcher = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text)
        while (matcher.find()) {
            text.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), matcher.start(), matcher.end(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /**
     * 支付方式 + 灰色的支付渠道，如 "在线支付 微信"
     */
    private fun buildPayTypeText(payTypeName: String, payTypeWay: String): SpannableStringBuilder {
        // The grey span starts at the end of the name, so it covers the joining space and the
        // channel; e.g. a 4-character name gives a span from 4 to the end. An empty channel
        // returns the name alone.
        val builder = SpannableStringBuilder(payTypeName)
        if (payTypeWay.isNotEmpty()) {
            val start = builder.length
            builder.append(" ").append(payTypeWay)
            builder.setSpan(android.text.style.ForegroundColorSpan(Color.parseColor("#999999")), start, builder.length,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * 物品类型 + 重量，如 "文件 | 1公斤"；inKilograms 为 true 时重量以公斤显示
     */
    private fun buildGoodsInfoText(typeName: String, weightGram: String, inKilograms: Boolean): SpannableStringBuilder {
        // When inKilograms is true, the weight is parsed, formatted with decimalFormat and given
        // the kilogram unit; otherwise it is used as given. " | " separates it from the type only
        // when typeName is non-empty, and the weight part is drawn in #333333.
        val weight = weightGram.toDoubleEx()
        val weightText = if (inKilograms) "${decimalFormat.format(weight)}公斤" else weightGram
        val builder = SpannableStringBuilder(typeName)
        if (typeName.isNotEmpty()) {
            builder.append(" | ")
        }
        val start = builder.length
        builder.append(weightText)
        builder.setSpan(android.text.style.ForegroundColorSpan(Color.parseColor("#333333")), start, builder.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * 骑手距取件点的距离文案
     */
    private fun pickupDistanceText(riderPos: LatLng?, senderPos: LatLng?): CharSequence {
        // Returns an empty text when either point is null. calculateLineDistance gives the
        // distance between the two points in metres.
        val start = riderPos?.toALL() ?: return ""
        val end = senderPos?.toALL() ?: return ""
        return "距取件点${formatDistance(AMapUtils.calculateLineDistance(start, end))}"
    }

    private fun formatDistance(meters: Float): String {
        // 1000 metres or more are shown as kilometres through decimalFormat, e.g. 1530 becomes
        // decimalFormat of 1.53 plus km. Less is cut to whole metres, e.g. 850.7 gives "850m".
        return if (meters >= 1000) "${decimalFormat.format(meters / 1000.0)}km" else "${meters.toInt()}m"
    }

    /**
     * 取件码弹窗的开关计数：1 为关闭（下次点击打开），0 为打开
     */
    private fun setCodeToggleCount(count: Int) {
        // resetViewState() passes 1 here, so each reset leaves the popup state as closed.
        pollCount = count
    }

    /**
     * 从 Intent 读订单类型与 id
     */
    private fun readIntentExtras(intent: Intent?) {
        // Each extra overwrites the shared companion value only when present; a missing extra
        // keeps whatever an earlier page left there. A null intent changes nothing.
        intent ?: return
        (intent.getSerializableExtra(EXTRA_TYPE) as? Type)?.let { orderType = it }
        intent.getStringExtra(EXTRA_ORDER_ID)?.let { orderId = it }
        intent.getStringExtra(EXTRA_PROCESS_ID)?.let { processId = it }
        intent.getStringExtra(EXTRA_CALL_MODE)?.let { callMode = it }
    }

    /**
     * 改址图标：可改为正常色，超过次数（2）置灰，0 不显示
     */
    private fun showModifyIcon(icon: ImageView, modifiable: Int) {
        // Example: 2 shows the icon at 40% opacity; 1, or any value other than 0 and 2, shows it
        // at full opacity.
        when (modifiable) {
            0 -> icon.hide()
            2 -> {
                icon.show()
                icon.alpha = 0.4f
            }
            else -> {
                icon.show()
                icon.alpha = 1f
            }
        }
    }

    /**
     * 保存骑手位置并重画地图
     */
    private fun saveRiderPosition(model: GetRiderPositionModel) {
        riderPosition = model
        // This only sets isRiderShown; it never clears it.
        if (model.rider_pos.isAvailable()) {
            isRiderShown = true
        }
    }

    /**
     * 展示订单：状态、联系人、骑手、底部操作栏
     */
    private fun bindOrderDetail(model: MOrderDetailModel) {
        isTitleShown = true
        // A missing or empty rider_relative_info hides the rider card; otherwise showRiderCard()
        // fills and shows it.
        model.rider_relative_info?.let {
            if (!it.isNullOrEmpty()) {
                showRiderCard(it)
            } else {
                setRiderViewVisible(false)
            }
        } ?: setRiderViewVisible(false)
        bindOperationView(model)
        // Unpaid orders show the pay view and never the add-tip button. The add-tip button also
        // needs is_can_add_tip to be "1".
        val unpaid = model.ui_id == OrderStatus.UNPAID.index
        setPayViewVisible(unpaid)
        // Callers pass either OrderDetailModel or OrderDetailCustomerModel; the cast in the else
        // branch relies on that for these reads.
        val canAddTip = if (model is OrderDetailModel) model.is_can_add_tip else (model as OrderDetailCustomerModel).is_can_add_tip
        setAddTipVisible(unpaid.not() && canAddTip == "1")
        // The gratuity button applies only to customer models, and needs the coupon unused, the
        // fee available and the order FINISHED.
        setGratuityVisible(model is OrderDetailCustomerModel && model.is_use_gratuity_coupon != "1" && StringUtils.isAvailable(model.gratuity_coupon_fee)
                && model.ui_id == OrderStatus.FINISH.index)
        setConfirmPaymentVisible(model is OrderDetailCustomerModel && model.scan_pay_detail?.scan_pay_url != null)
        setSendOrderVisible(model is OrderDetailCustomerModel && model.info_type == 2)
        updateRemarkShown(StringUtils.isAvailable(if (model is OrderDetailModel) model.remark else (model as OrderDetailCustomerModel).remark))
        // Reads itemList, so buildOrderItems() must run before this.
        setOrderInfoVisible(itemList.isNotEmpty())
        updatePhotoShown(model.pic_content != null)
        val topFeed = if (model is OrderDetailModel) model.top_feed else (model as OrderDetailCustomerModel).top_feed
        setTopFeedVisible(StringUtils.isAvailable(topFeed?.content))
        setDenyPayVisible(model is OrderDetailCustomerModel && model.is_can_pay == 0 && StringUtils.isAvailable(model.deny_pay_reason))
        setMapVisible(shouldShowMap())
        setCallRiderVisible(model.ui_id != OrderStatus.CANCEL.index && model.ui_id != OrderStatus.FINISH.index)
        // Writes the countdown text at once instead of waiting for the next tick.
        if (orderType != Type.NORMAL && model.ui_id == OrderStatus.UNPAID.index) {
            updateUnpaidCountdown()
        }
    }

    /**
     * 骑手卡片：名字、电话、查看详情
     */
    private fun showRiderCard(riderInfo: RiderInfoModel) {
        setRiderViewVisible(true)
        (getViewById(R.id.tv_orderdetail_rider_name) as TextView?)?.text = riderInfo.riderName ?: ""
        (getViewById(R.id.tv_orderdetail_rider_score) as TextView?)?.text = riderInfo.riderScore ?: ""
        // The call icon goes through showRiderInfo(). The card opens rider details with
        // is_can_block_rider, or "0" when missing.
        getViewById(R.id.iv_orderdetail_call_rider)?.setOnClickListener { showRiderInfo(riderInfo) }
        getViewById(R.id.ll_orderdetail_rider)?.setOnClickListener { openRiderDetails(riderInfo, currentOrderDetail().is_can_block_rider ?: "0") }
    }

    /**
     * 打开骑手详情
     */
    private fun openRiderDetails(riderInfo: RiderInfoModel, isCanBlockRider: String) {
        OpenRiderDetailsAction(this, riderInfo, isCanBlockRider).invoke()
    }

    /**
     * 按订单类型请求详情
     */
    private fun requestDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        // isRefreshing records the latest caller's flag. UNPAID shares the customer request with
        // CUSTOMER.
        isRefreshing = isFromRefresh
        when (orderType) {
            Type.NORMAL -> requestNormalDetail(isFromRefresh, needRequestRiderPosition)
            Type.CUSTOMER, Type.UNPAID -> requestCustomerDetail(isFromRefresh, needRequestRiderPosition)
            Type.NEWSB -> requestNewSBDetail(isFromRefresh, needRequestRiderPosition)
        }
    }

    /**
     * 地图镜头包含全部有效的点
     */
    private fun moveCameraToPoints(vararg positions: LatLng?) {
        // Points that are not available are dropped, and with none left the camera does not move.
        // One point centres at zoom 16; several are fitted into a bounds box with 60 dp padding.
        val points = positions.filter { it.isAvailable() }.map { it!!.toALL() }
        if (points.isEmpty()) return
        val map = mapView.map ?: return
        if (points.size == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 16f))
        } else {
            val bounds = LatLngBounds.builder()
            points.forEach { bounds.include(it) }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), dp2px(60f)))
        }
    }

    /**
     * 骑手距收件点的距离文案
     */
    private fun receiverDistanceText(riderPos: LatLng?, receiverPos: LatLng?): CharSequence {
        val start = riderPos?.toALL() ?: return ""
        val end = receiverPos?.toALL() ?: return ""
        return "距收件点${formatDistance(AMapUtils.calculateLineDistance(start, end))}"
    }

    /**
     * 底部操作栏
     */
    private fun bindOperationView(model: MOrderDetailModel) {
        // Buttons are collected in a fixed order and numbered by priority as they are added.
        // Example: with only can_cancel 1 and order_once_again 1, cancel gets 0 and encore gets 1.
        // The customer-only buttons come after the shared ones.
        val list = mutableListOf<OperationItem>()
        var priority = 0
        fun add(type: OperationItemView.OperationTypeModel) {
            list.add(OperationItemFactory.create(OperationItem(), type, priority++))
        }
        if (model.can_cancel == 1) add(OperationItemView.OperationTypeModel.ORDER_CANCEL)
        // If any of the three modify flags equals 1, the single modify-address button is added.
        if (model.sender_modifiable == 1 || model.receiver_modifiable == 1 || model.is_can_modify_receiver_address == 1) {
            add(OperationItemView.OperationTypeModel.ORDER_MODIFY_ADDRESS)
        }
        if (model.ui_id == OrderStatus.REPOST.index) add(OperationItemView.OperationTypeModel.ORDER_RESUME)
        if (model.order_once_again == 1) add(OperationItemView.OperationTypeModel.ORDER_ENCORE)
        if (model.is_complaint == 1 || model.is_can_complaint == 1) add(OperationItemView.OperationTypeModel.ORDER_COMPLAINT)
        if (model.ui_id == OrderStatus.FINISH.index && StringUtils.isAvailable(model.evaluation_channel)) {
            add(OperationItemView.OperationTypeModel.ORDER_EVALUATE)
        }
        if (model.open_stub == 1) add(OperationItemView.OperationTypeModel.ORDER_STUB)
        if (model is OrderDetailCustomerModel) {
            if (model.refund_detail != null) add(OperationItemView.OperationTypeModel.ORDER_REFUND_DETAIL)
            if (model.isCanInsured()) add(OperationItemView.OperationTypeModel.ORDER_INSURE)
            if (model.isCanNotifyFriend()) add(OperationItemView.OperationTypeModel.ORDER_NOTIFY_FRIEND)
            if (model.isCanDelete()) add(OperationItemView.OperationTypeModel.ORDER_DELETE)
        }
        val operationView = getViewById(R.id.orderDetailOperationView) as OrderDetailOperationView?
        operationView?.setVisible(list.isNotEmpty())
        // The list is bound even when empty; the view is then hidden.
        operationView?.bindOperations(list, model)
    }

    /**
     * 拨打电话前确认，分机号一起拨
     */
    private fun confirmCall(number: String, ext: String?) {
        // The dialog text shows the extension after 转. The confirm listener gets the number and
        // the extension, or an empty string.
        val text = if (ext.isNullOrEmpty()) number else "$number 转$ext"
        android.app.AlertDialog.Builder(this)
                .setMessage("呼叫 $text")
                .setNegativeButton(R.string.cancel, PhoneCancelListener(this))
                .setPositiveButton(R.string.call, CallConfirmListener(this, number, ext ?: ""))
                .show()
    }

    /**
     * 复制文字到剪贴板
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // The clip is stored under the label "order", and a toast confirms the copy.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("order", text))
        showToast("已复制")
    }

    /**
     * 新商户订单（NEWSB）的详情
     */
    private fun requestNewSBDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        showLoading(isFromRefresh)
        // After the destroyed check, the result and both flags go to RequestNewSBDetailCallback.
        NetworkClient.with(this).request(OrderDetailTaskXBParams(orderId, processId), OrderDetailTaskXB::class.java) {
            if (isActivityDestroyed()) {
                return@request
            }
            RequestNewSBDetailCallback(this, isFromRefresh, needRequestRiderPosition).invoke(it)
        }
    }

    /**
     * 期望送达时间的文字，如 "12:30前送达"
     */
    private fun expectTimeText(expectTime: String): String {
        // Empty input gives empty text, and a value that does not parse is returned unchanged.
        // Otherwise the clock time is followed by the deliver-before text; e.g. a time at 12:30
        // gives "12:30前送达".
        if (expectTime.isEmpty()) return ""
        val time = getHourMinute(expectTime)
        return if (time.isEmpty()) expectTime else "${time}前送达"
    }

    private fun setRiderViewVisible(visible: Boolean) {
        // Keeps isRiderShown in step with the card's visibility.
        isRiderShown = visible
        getViewById(R.id.ll_orderdetail_rider)?.setVisible(visible)
    }

    /**
     * 取时间中的 "HH:mm"
     */
    private fun getHourMinute(time: String): String {
        // Zero or negative millis, as from a failed parse, give an empty string.
        val millis = parseTimeMillis(time)
        if (millis <= 0) return ""
        return java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(java.util.Date(millis))
    }

    private fun setPayViewVisible(visible: Boolean) {
        isPriceShown = visible
        getViewById(R.id.ll_orderdetail_pay)?.setVisible(visible)
    }

    private fun parseTimeMillis(time: String): Long {
        // The string's own length picks the pattern in parseTime().
        return parseTime(time, time.length)
    }

    private fun setAddTipVisible(visible: Boolean) {
        getViewById(R.id.tv_orderdetail_add_tip)?.setVisible(visible)
    }

    private fun setGratuityVisible(visible: Boolean) {
        getViewById(R.id.tv_orderdetail_gratuity)?.setVisible(visible)
    }

    private fun setConfirmPaymentVisible(visible: Boolean) {
        isScanShown = visible
        getViewById(R.id.tv_orderdetail_confirm_payment)?.setVisible(visible)
    }

    private fun setSendOrderVisible(visible: Boolean) {
        getViewById(R.id.tv_orderdetail_send)?.setVisible(visible)
    }

    private fun updateRemarkShown(shown: Boolean) {
        isRemarkShown = shown
    }

    private fun setOrderInfoVisible(visible: Boolean) {
        getViewById(R.id.ll_orderdetail_order_info)?.setVisible(visible)
    }

    private fun updatePhotoShown(shown: Boolean) {
        isPhotoShown = shown
    }

    private fun setTopFeedVisible(visible: Boolean) {
        // The text comes from the current order's top_feed; the flag only sets visibility.
        val topFeed = if (orderType == Type.NORMAL) orderDetail.top_feed else customerDetail.top_feed
        getViewById(R.id.tv_orderdetail_top_feed)?.setVisible(visible)
        (getViewById(R.id.tv_orderdetail_top_feed) as TextView?)?.text = topFeed?.content ?: ""
    }

    private fun setDenyPayVisible(visible: Boolean) {
        (getViewById(R.id.tv_orderdetail_deny_pay) as TextView?)?.let {
            it.setVisible(visible)
            // The reason text always comes from customerDetail; bindOrderDetail() passes true only
            // for customer models.
            it.text = customerDetail.deny_pay_reason ?: ""
        }
    }

    private fun setMapVisible(visible: Boolean) {
        isMapLoaded = visible
        getViewById(R.id.rl_orderdetail_map)?.setVisible(visible)
    }

    /**
     * 当前订单（KA 订单或客单）
     */
    private fun currentOrderDetail(): MOrderDetailModel {
        // NORMAL reads orderDetail; UNPAID, CUSTOMER and NEWSB all read customerDetail.
        return if (orderType == Type.NORMAL) orderDetail else customerDetail
    }

    /**
     * 骑士电话：订单取消或完成后不再显示
     */
    private fun setCallRiderVisible(visible: Boolean) {
        isCallShown = visible
        getViewById(R.id.iv_orderdetail_call_rider)?.setVisible(visible)
    }

    private fun rotateAnimation(): Animation {
        return rotateAnim.value
    }

    /**
     * 待支付倒计时文案
     */
    private fun updateUnpaidCountdown() {
        // Only non-NORMAL UNPAID orders count down, fifteen minutes from order_create_time; a time
        // that does not parse stops the update. Example: 5 min 30 s after creation, left is 570 s,
        // shown as "09:30". Past the deadline it stays at "00:00".
        if (orderType == Type.NORMAL || customerDetail.ui_id != OrderStatus.UNPAID.index) return
        val created = parseTimeMillis(customerDetail.order_create_time ?: "")
        if (created <= 0) return
        val left = (created + 15 * 60 * 1000L - System.currentTimeMillis()).coerceAtLeast(0L) / 1000
        val timeStr = String.format("%02d:%02d", left / 60, left % 60)
        (getViewById(R.id.tv_orderdetail_unpaid_time) as TextView?)?.text = "请在${timeStr}内完成支付"
    }

    /**
     * 派单中已等待的时长
     */
    private fun updateWaitTime() {
        // Runs only while DISPATCHING. Example: 125 s after creation shows 2 minutes 5 seconds.
        if (currentOrderDetail().ui_id != OrderStatus.DISPATCHING.index) return
        val created = parseTimeMillis(if (orderType == Type.NORMAL) orderDetail.create_time ?: "" else customerDetail.order_create_time ?: "")
        if (created <= 0) return
        val passed = (System.currentTimeMillis() - created).coerceAtLeast(0L) / 1000
        (getViewById(R.id.tv_orderdetail_wait_time) as TextView?)?.text = "已等待${passed / 60}分${passed % 60}秒"
    }

    /**
     * 刷新按钮在动画结束后可再点
     */
    private fun increaseGrabDuration() {
        // Raises customerDetail.grab_duration by one on every tick while a non-NORMAL order is
        // DISPATCHING or UNPAID. The unpaid sender marker reads it on its next redraw.
        if (orderType != Type.NORMAL && (customerDetail.ui_id == OrderStatus.DISPATCHING.index
                        || customerDetail.ui_id == OrderStatus.UNPAID.index)) {
            customerDetail.grab_duration = (customerDetail.grab_duration ?: 0) + 1
        }
    }

    private fun modifyTipsView(): ModifyTipsView {
        return modifyTips.value
    }

    /**
     * 视图初始化：订单信息列表、地图
     */
    private fun initViews() {
        initOrderInfoList()
        initMap()
    }

    /**
     * 重置页面的显示状态
     */
    private fun resetViewState() {
        // Resets the code popup counter to 1 and forgets the rider marker without removing it from
        // the map. The goods section stays hidden until a reply with goods shows it.
        setCodeToggleCount(1)
        isLoadingDialogShown = false
        isRiderMarkerShown = false
        riderMarker = null
        (getViewById(R.id.details_goods_view) as LinearLayout?)?.hide()
    }

    private fun initTitleAndBottomListeners() {
        initTitleBarListeners()
        initBottomButtonListeners()
    }

    private fun initListenersAndPopups() {
        initOrderInfoListeners()
        initPopupsAndShare()
    }

    fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    fun setCurrentDialog(dialog: androidx.fragment.app.DialogFragment?) {
        dialogFragment = dialog
    }

    /**
     * 重新加载订单：isFromRefresh 为 true 时是刷新
     */
    fun reload(isFromRefresh: Boolean) {
        // Reloads with the rider position; isFromRefresh goes on to the loading calls.
        requestDetail(isFromRefresh, true)
    }

    fun getViewById(id: Int): View? {
        // Returns null when the id is not in the layout.
        return findViewById(id)
    }

    fun reloadWithoutRiderPosition(isFromRefresh: Boolean) {
        requestDetail(isFromRefresh, false)
    }

    fun getTitleBarHeight(): Int {
        return titleBarHeight
    }

    fun clearMap() {
        // map.clear() removes every marker and the arc, so the stored rider marker reference is
        // dropped too.
        mapView.map?.clear()
        riderMarker = null
        isRiderMarkerShown = false
    }

    fun resetAndReload() {
        // Resets the view state, then requests as a refresh with the rider position.
        resetViewState()
        requestDetail(true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three listed request codes reload whatever the result code. Any other request
        // reloads only on RESULT_OK.
        when (requestCode) {
            REQUEST_CODE, TIP_PAY_REQUEST_CODE, REWARD_REQUEST_CODE -> requestDetail(true, true)
            else -> if (resultCode == RESULT_OK) requestDetail(true, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters here. The layout must be set before the synthetic views are read. Intent
        // extras are read first, and saved ids then override them. The map needs its onCreate
        // before use. Listeners and popups must exist before requestDetail(), whose replies use
        // codePopWindow and bottomSheet.
        setContentView(getLayoutId())
        readIntentExtras(intent)
        savedInstanceState?.getBundle(INSURED_KEY)?.let { restoreIds(it) }
        mapView.onCreate(savedInstanceState)
        initViews()
        resetViewState()
        initTitleAndBottomListeners()
        initListenersAndPopups()
        // Marks this as the first load, so onResume does not request a second time.
        isFirstLoad = true
        requestDetail(false, true)
    }

    override fun onDestroy() {
        // Stops the tick loop first, so no tick runs against destroyed views.
        refreshHandler.removeCallbacksAndMessages(null)
        if (this::codePopWindow.isInitialized) {
            codePopWindow.dismiss()
        }
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Snapshot of the shared ids, restored in onResume.
        pausedIds = currentIds()
        mapView.onPause()
        // No ticks run while the page is paused.
        refreshHandler.removeCallbacksAndMessages(null)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Applies the same saved ids that onCreate reads.
        savedInstanceState.getBundle(INSURED_KEY)?.let { restoreIds(it) }
    }

    private fun restoreIds(saved: Bundle) {
        (saved.getSerializable(EXTRA_TYPE) as? Type)?.let { type -> orderType = type }
        // A missing string keeps the current value.
        orderId = saved.getString(EXTRA_ORDER_ID) ?: orderId
        processId = saved.getString(EXTRA_PROCESS_ID) ?: processId
        callMode = saved.getString(EXTRA_CALL_MODE) ?: callMode
    }

    private fun currentIds(): Bundle = Bundle().apply {
        putSerializable(EXTRA_TYPE, orderType)
        putString(EXTRA_ORDER_ID, orderId)
        putString(EXTRA_PROCESS_ID, processId)
        putString(EXTRA_CALL_MODE, callMode)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Puts back this page's ids before any reload, since the companion ids are shared by every
        // instance.
        pausedIds?.let { restoreIds(it) }
        mapView.onResume()
        // Later resumes refresh without the rider position. The first resume is skipped because
        // onCreate has already requested.
        if (!isFirstLoad) {
            requestDetail(true, false)
        }
        isFirstLoad = false
        // Removing pending messages before posting keeps a single one-second loop.
        refreshHandler.removeCallbacksAndMessages(null)
        refreshHandler.sendEmptyMessageDelayed(0, 1000L)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
        // Saved under INSURED_KEY; onCreate and onRestoreInstanceState read the same bundle back.
        outState.putBundle(INSURED_KEY, Bundle().apply {
            putSerializable(EXTRA_TYPE, orderType)
            putString(EXTRA_ORDER_ID, orderId)
            putString(EXTRA_PROCESS_ID, processId)
            putString(EXTRA_CALL_MODE, callMode)
        })
    }

    // ---- members the helpers beside this page call ----

    val detailModel: MOrderDetailModel
        get() = currentOrderDetail()

    // These getters and the functions below let the click listeners, result handlers and popups
    // that receive this activity reach its private state and actions.
    val statServiceType: String
        get() = getServiceTypeForStat()

    val riderIcon: Int
        get() = getRiderIconRes()

    val stateView: ErrorBlankView
        get() = statusView

    /** 先享骑士的订单在收件标记上加骑士图标 */
    val isPioneerRiderOrder: Boolean
        get() = currentOrderDetail().distribution_mode == 1

    fun getShareHelper(): ShareHelper = mShare

    fun getBottomSheet(): OrderBottomSheet = bottomSheet

    fun getScrollView(): View = scrollView

    fun getRotateAnimation(): Animation = rotateAnimation()

    // Also sets lastRefreshTime, so the next automatic refresh comes ten seconds after this call.
    fun refreshRiderPosition() = loadRiderPosition()

    fun refreshTitleView() = updateStatusAndCode()

    fun updateMapMarkers() = updateMapVisibility()

    fun rebuildOrderItems() = buildOrderItems()

    fun showOrderDetail(model: MOrderDetailModel) = bindOrderDetail(model)

    fun setRiderPosition(model: GetRiderPositionModel) = saveRiderPosition(model)

    fun confirmScanPay() {
        showLoading()
        // Confirms the scan payment for tc_order_id, or an empty string. ScanPayResultHandler
        // handles the reply.
        NetworkClient.with(this).request(ConfirmScanPayTaskParams(customerDetail.tc_order_id ?: ""), ConfirmScanPayTask::class.java,
                ScanPayResultHandler(this))
    }

    fun resetViews() = resetAndReload()

    fun clearMapMarkers() = clearMap()

    fun finishRefresh(isFromRefresh: Boolean) = hideLoading(isFromRefresh)

    /** 状态变了：按 finishAffair 重载订单 */
    fun updateLoadingState(finishAffair: Boolean, needToResetAffair: Boolean) {
        // When needToResetAffair is true, the view state is reset first. finishAffair true reloads
        // as a first load and false as a refresh; neither loads the rider position.
        if (needToResetAffair) {
            resetViewState()
        }
        requestDetail(!finishAffair, false)
    }

    fun showRiderInfo(riderInfo: RiderInfoModel) {
        // refuse_contact 1 only shows a toast. Otherwise a confirm dialog dismisses itself and
        // runs ContactKnightConfirmAction.
        if (riderInfo.refuse_contact == 1) {
            showToast("骑士暂时无法接听电话")
            return
        }
        showConfirmDialog("联系骑士 ${riderInfo.riderName ?: ""}", R.string.cancel, R.string.call) {
            it.dismiss()
            ContactKnightConfirmAction(this, riderInfo).invoke()
        }
    }

    fun copyOrderId(orderId: String) = copyToClipboard(orderId)

    fun dialNumberWithExt(number: String, ext: String? = null) {
        makeCall(this, number, ext)
    }

    suspend fun loadNearRiderMarkers(model: GetRiderPositionModel) = addMapMarkers4Unpaid(model)

    fun drawRouteArc(start: com.amap.api.maps.model.LatLng?, end: com.amap.api.maps.model.LatLng?) = addArcLine(start, end)

    /** 镜头对准两点 */
    fun drawRoute(start: LatLng?, end: LatLng?) = moveCameraToPoints(start, end)

    // Public variant for helpers. content and time become the icon's title and subtitle, with
    // count 0, an empty label and pinPersonResId. Calls with a LatLng as the second argument
    // resolve to this overload rather than the private one.
    fun addMarker(resId: Int, latLng: LatLng?, content: CharSequence? = null, time: String? = null, pinPersonResId: Int = 0): Marker? {
        if (!latLng.isAvailable()) return null
        val options = MarkerOptions()
                .icon(MarkerIconFactory.createIcon(this, resId, content, time, 0, "", pinPersonResId))
        return mapView.map?.addMarker(options.position(latLng!!.toALL()).infoWindowEnable(false))
    }

    /** 超过 10 个字以省略号结尾 */
    fun truncateText(text: String): String = getStringWithDotend(text, 10)

    fun formatTime(time: String): String = getHourMinute(time)

    // The parameter order is swapped when forwarding: this takes the sender first, and the private
    // helper takes the rider first.
    fun getPickupSubtitle(senderPos: LatLng?, riderPos: LatLng?): CharSequence = pickupDistanceText(riderPos, senderPos)

    fun getRouteSubtitle(receiverPos: LatLng?, riderPos: LatLng?): CharSequence = receiverDistanceText(riderPos, receiverPos)

    /** 骑手标记移到新位置 */
    fun updateRiderPosition(model: GetRiderPositionModel) {
        // Removes the previous marker before adding the new one, so at most one rider marker is
        // tracked. An unavailable rider_pos leaves no marker and no camera move.
        riderMarker?.remove()
        riderMarker = addMarker(getRiderIconRes(), model.rider_pos, model.rider_name)
        isRiderMarkerShown = riderMarker != null
        moveCameraToPoints(model.rider_pos)
    }

    // UNPAID uses the customer request and customerDetail but has no branch in buildOrderItems().
    enum class Type {
        NORMAL,
        UNPAID,
        CUSTOMER,
        NEWSB
    }

    // Each object carries its value: Three is 3, Two is 2, One is 1.
    sealed class Mode(val value: Int) {
        object Three : Mode(3)

        object Two : Mode(2)

        object One : Mode(1)
    }

    companion object {
        private const val REQUEST_CODE = 101
        private const val INSURED_KEY = "insured"
        /**
         * These four live in the companion, so they are shared by every instance and outlive a
         * single page. readIntentExtras(), the reply handlers and restoreIds() all write them, and
         * clearOrderInfo() resets them.
         */
        private var orderType = Type.NORMAL
        /**
         * Public, so other code can read and set the current order id directly.
         */
        var orderId = ""
        private var processId = ""
        private var callMode = ""

        private const val TIP_PAY_REQUEST_CODE = 769
        private const val REWARD_REQUEST_CODE = 1281
        private const val EXTRA_TYPE = "order_type"
        private const val EXTRA_ORDER_ID = "order_id"
        private const val EXTRA_PROCESS_ID = "process_id"
        private const val EXTRA_CALL_MODE = "call_mode"

        /**
         * 清空静态的订单信息
         */
        fun clearOrderInfo() {
            orderType = Type.NORMAL
            orderId = ""
            processId = ""
            callMode = ""
        }

        /**
         * 打开订单详情。type 不传时按账号：KA/商户为 NORMAL，新商户为 NEWSB，其余为 CUSTOMER；
         * callMode 决定联系人的拨号按钮。
         */
        fun start(context: Context, orderId: String, processId: String = "", callMode: String = "", type: Type? = null) {
            // An explicit type wins. Otherwise the first matching account check decides, so a
            // customer account gets CUSTOMER even if later checks would also pass; when nothing
            // matches, the result is CUSTOMER.
            val orderType = type ?: when {
                CacheManager.isCustomer() -> Type.CUSTOMER
                CacheManager.isNewSBBusiness() -> Type.NEWSB
                CacheManager.isKA() || CacheManager.isShop() -> Type.NORMAL
                else -> Type.CUSTOMER
            }
            val intent = Intent(context, OrderDetailActivity::class.java).apply {
                putExtra(EXTRA_TYPE, orderType)
                putExtra(EXTRA_ORDER_ID, orderId)
                putExtra(EXTRA_PROCESS_ID, processId)
                putExtra(EXTRA_CALL_MODE, callMode)
            }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun getProcessId(): String = processId

        /**
         * Overwrites the shared process id that the next detail request sends.
         */
        fun setProcessId(id: String) {
            processId = id
        }

        /**
         * 当前页面的客单；context 不是订单详情页时为空的客单
         */
        fun getCustomerDetail(context: Context): OrderDetailCustomerModel {
            // Any context that is not this activity gets a fresh empty model.
            return (context as? OrderDetailActivity)?.customerDetail ?: OrderDetailCustomerModel()
        }
    }
}
