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
import com.solrodor.merchant.ext.dp2px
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
import unnamed.StringUtils2
import com.solrodor.merchant.base.isActivityDestroyed

/**
 * 订单详情页
 */
class OrderDetailActivity : BaseActivity() {

    private var orderDetail: OrderDetailModel = OrderDetailModel()
    private var customerDetail: OrderDetailCustomerModel = OrderDetailCustomerModel()

    private var riderPosition: GetRiderPositionModel? = null

    private var itemList: MutableList<OrderDetailItemModel> = ArrayList()

    private var isFirstLoad = false
    private var pollCount = 1
    private var retryCount = 0

    private lateinit var mShare: ShareHelper

    private var lastRefreshTime = 0L

    private var feedItems: MutableList<FeedItem> = ArrayList()

    private var dialogFragment: androidx.fragment.app.c? = null

    private var isPaused = false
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

    /**
     * The animation is created lazily on first use. Its listener disables the refresh button while
     * the spin runs and enables it again at the end, so taps during the spin cannot start another
     * one.
     */
    private val rotateAnim: Lazy<Animation> = lazy {
        AnimationUtils.loadAnimation(this, R.anim.rotate_360_2000).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    (b(R.id.ivRefresh) as ImageView?)?.isEnabled = true
                }

                override fun onAnimationStart(animation: Animation?) {
                    (b(R.id.ivRefresh) as ImageView?)?.isEnabled = false
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

    private var riderMarker: Marker? = null

    private var isRiderMarkerShown = false

    // 每秒执行一次刷新，距上次刷新超过10秒时再触发一次整体刷新
    @SuppressLint("HandlerLeak")
    private val refreshHandler = object : Handler() {
        // Each tick runs s(), t() and u() first and only then checks for a full refresh, so the
        // per-second work happens whether or not a refresh follows.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            s()
            t()
            u()
            // The threshold is 10000 ms, so a full refresh fires at most about once every ten
            // seconds even though this handler runs every second. While lastRefreshTime still
            // holds its initial 0, the very first tick passes this check at once.
            if (System.currentTimeMillis() - lastRefreshTime >= 10000) {
                A()
            }
            // The handler re-posts itself on every tick, so the loop never ends by itself. Pending
            // messages on this handler have to be removed to stop it.
            sendEmptyMessageDelayed(0, 1000L)
        }
    }

    private val orderInfoAdapter = OrderInfoAdapter(this)

    private val modifyTips: Lazy<ModifyTipsView> = lazy { ModifyTipsView(this) }

    private lateinit var codePopWindow: CodePopWindow

    private lateinit var bottomSheet: OrderBottomSheet

    /**
     * 44 is converted to pixels once, when the activity is constructed.
     */
    private val titleBarHeight = 44.toPx()

    /**
     * Returns the dialog currently held in dialogFragment, or null if none is held.
     */
    fun currentDialog(): androidx.fragment.app.c? {
        return dialogFragment
    }

    internal suspend fun addMapMarkers4Unpaid(model: GetRiderPositionModel) {
        // The sender coordinate is sent as "lng,lat", longitude first. A null sender or null field
        // is interpolated as the text "null". A missing city name becomes an empty string.
        val params = GetNearRiderTaskParams(1, customerDetail.city_name ?: "",
                "${customerDetail.sender?.lng},${customerDetail.sender?.lat}")
        // This suspends until the near-rider request finishes. A missing response or result leaves
        // nearRider null, and that null is passed on to nearRiderText.
        val nearRider = NetworkClient.with(this).awaitRequest(params, GetNearRiderTask::class.java).response?.result
        // The arc is drawn before the markers, and addArcLine does nothing when either position is
        // missing or not positive.
        addArcLine(model.sender_pos?.toALL(), model.receiver_pos?.toALL())
        // The sender pin shows the grab duration, with 0 used when it is absent, plus the
        // near-rider text. The receiver pin shows only the text from the expected time.
        addMarker(R.drawable.icon_map_pin_sender_s,
                MarkerTextHelper.grabDurationText(customerDetail.grab_duration ?: 0),
                MarkerTextHelper.nearRiderText(nearRider?.near_rider),
                model.sender_pos)
        addMarker(R.drawable.icon_map_pin_receiver_b, e(q().real_expect_time ?: ""), position = model.receiver_pos)
        // Both positions go to a(...) together as one vararg call, even if either one is null.
        a(*arrayOf(model.sender_pos, model.receiver_pos))
    }

    /**
     * Returns the added marker, or null when the position does not pass isAvailable, in which case
     * nothing is added to the map. A null count becomes 0 and a null label becomes "".
     */
    private fun addMarker(iconRes: Int, title: CharSequence? = null, subTitle: CharSequence? = null,
                          position: LatLng?, count: Int? = 0, label: String? = ""): Marker? {
        // This logs at error level on every call, including calls where no marker is added.
        Log.e("alex", "addMarker: $count")
        if (position.isAvailable()) {
            val map = mapView.map
            val options = MarkerOptions()
                    .icon(MarkerIconFactory.createIcon(this, iconRes, title, subTitle, count ?: 0, label ?: ""))
            // The info window is disabled, so tapping the marker shows no popup. All text lives in
            // the icon built above.
            return map.addMarker(options.position(position!!.toALL()).infoWindowEnable(false))
        }
        return null
    }

    private fun addArcLine(start: com.amap.api.maps.model.LatLng?, end: com.amap.api.maps.model.LatLng?) {
        if (start != null && end != null) {
            // A zero or negative coordinate on either end is treated as a missing position, and no
            // arc is drawn. This also means points south of the equator or west of Greenwich never
            // get an arc.
            if (start.latitude <= 0 || start.longitude <= 0 || end.latitude <= 0 || end.longitude <= 0) {
                return
            }
            val latDiff = end.latitude - start.latitude
            val lngDiff = end.longitude - start.longitude
            // 取两点中点并向外偏移作为弧线的中间点
            val middle = com.amap.api.maps.model.LatLng(
                    start.latitude + latDiff / 2 + Math.abs(lngDiff / 4),
                    start.longitude + lngDiff / 2 + latDiff / 4)
            // The arc goes through three points (start, bent middle, end), drawn in black with a
            // 3dp stroke converted to pixels.
            mapView.map.addArc(ArcOptions().point(start, middle, end)
                    .strokeColor(Color.BLACK)
                    .strokeWidth(dp2px(3.0f)))
        }
    }

    /**
     * 索取加载订单详情
     */
    @SuppressLint("SetTextI18n")
    private fun requestNormalDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        // The loading state is keyed on isFromRefresh, so a refresh and a first load use the same
        // pair of show and hide calls with the same flag.
        showLoading(isFromRefresh)

        NetworkClient.with(this).request(OrderDetailParams(orderId, processId), OrderDetailTaskKA::class.java) {
            // Loading is hidden before the finishing check, so the indicator is dismissed even
            // when the rest of the callback is skipped.
            hideLoading(isFromRefresh)
            // Once the activity is finishing or destroyed, no views are touched from this
            // callback.
            if (isActivityDestroyed()) {
                return@request
            }
            val resultStatus = it.resultStatus
            // Only Success with a non-null result updates the page. Only ResultError switches to
            // the error view. Any other status leaves the current view as it is.
            if (resultStatus is SealedResponseResultStatus.Success) {
                val result = resultStatus.guardResponse.result
                if (result != null) {
                    statusView.showContent()
                    orderDetail = result
                    // The ids are overwritten from the response, and a null id becomes "". They
                    // live in the companion object, so the next request and any other instance of
                    // this screen read these values.
                    orderId = result.sftc_order_id ?: ""
                    processId = result.process_id ?: ""
                    // The rider position request runs only when the caller asks for it.
                    if (needRequestRiderPosition) {
                        A()
                    }
                    // The feed list is always replaced here, even with whatever the response holds
                    // for it.
                    bottomSheet.resetData(orderDetail.orderFeedList)
                    F()
                    // buildOrderItems reads orderDetail, so orderDetail must be assigned before
                    // this call.
                    buildOrderItems()
                    a(result)
                    // After a rebuild the page scrolls back to the top.
                    scrollView.scrollTo(0, 0)
                    Q()

                    // The goods section is only made visible here and is never hidden in this
                    // method. A later response with no goods leaves it as it was.
                    if (!result.goods_detail.isNullOrEmpty()) {
                        (b(R.id.details_goods_view) as LinearLayout).visibility = View.VISIBLE
                        val goodsAdapter = GoodsListAdapter(this)
                        (b(R.id.details_goods_list) as NoScrollListView).adapter = goodsAdapter
                        goodsAdapter.resetData(result.goods_detail)
                        (b(R.id.details_goods_number) as TextView).text = "${result.goods_total_num}件商品信息"
                        (b(R.id.goods_total_price) as TextView).text = "¥${result.goods_total_price}"
                    }

                    orderThirdInfo(result.third_order_info, b(R.id.iv_order_from_type) as ImageView,
                            b(R.id.tv_order_from_type) as TextView)
                    (b(R.id.tv_order_id) as TextView).text = result.third_order_info?.third_order_index ?: ""
                }
            } else if (resultStatus is SealedResponseResultStatus.ResultError) {
                statusView.showError()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestCustomerDetail(isFromRefresh: Boolean, needRequestRiderPosition: Boolean) {
        showLoading(isFromRefresh)

        // The customer request also sends callMode, which buildOrderItems later uses to choose the
        // call buttons.
        NetworkClient.with(this).request(OrderDetailCParams(orderId, processId, callMode), OrderDetailTaskC::class.java) {
            hideLoading(isFromRefresh)
            val resultStatus = it.resultStatus
            if (resultStatus is SealedResponseResultStatus.Success) {
                val result = resultStatus.guardResponse.result
                if (result != null) {
                    statusView.showContent()
                    // customerDetail must be assigned before buildOrderItems and a(result) run
                    // below.
                    customerDetail = result
                    // orderId is set before P() runs, and processId only after it. Moving these
                    // lines changes which ids P() sees.
                    orderId = result.tc_order_id ?: ""
                    P()
                    processId = result.user_order_id ?: ""
                    if (needRequestRiderPosition) {
                        A()
                    }
                    Q()
                    val orderFeedList = result.orderFeedList
                    // The feed list is replaced only when the response has one. Otherwise the
                    // previous list stays shown.
                    if (orderFeedList != null) {
                        bottomSheet.resetData(orderFeedList)
                    }
                    F()
                    buildOrderItems()
                    a(result)
                    scrollView.scrollTo(0, 0)

                    if (!result.goods_detail.isNullOrEmpty()) {
                        (b(R.id.details_goods_view) as LinearLayout).visibility = View.VISIBLE
                        val goodsAdapter = GoodsListAdapter(this)
                        (b(R.id.details_goods_list) as NoScrollListView).adapter = goodsAdapter
                        goodsAdapter.resetData(result.goods_detail)
                        (b(R.id.details_goods_number) as TextView).text = "${result.goods_total_num}件商品信息"
                        (b(R.id.goods_total_price) as TextView).text = "¥${result.goods_total_price}"
                    }

                    (b(R.id.order_from_view) as LinearLayout).hide()
                    (b(R.id.tv_order_id) as TextView).text = result.third_order_info?.third_order_index ?: ""

                    // The share button needs both share_img and h5_config.imgSrc to be available.
                    // It is shown only after the image has finished loading, so a failed load
                    // keeps it hidden.
                    if (StringUtils2.isAvailable(result.share_img)) {
                        if (StringUtils2.isAvailable(result.h5_config?.imgSrc)) {
                            val imageLoader = ImageLoader()
                            val option = DisplayOption.create(R.drawable.icon_complaint_pic_default,
                                    R.drawable.icon_complaint_pic_default)
                            // This is checked right before the image load, so no load starts for a
                            // closing activity.
                            if (isActivityDestroyed()) {
                                return@request
                            }
                            imageLoader.with(this).load(b(R.id.ivShareBtn) as ImageView?, result.share_img, option,
                                    object : SimpleImageLoadListener() {
                                        override fun onLoadingComplete(url: String?, view: View?, bitmap: Bitmap?) {
                                            (this@OrderDetailActivity.b(R.id.ivShareBtn) as ImageView?)?.show()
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
        // The list is cleared first, so a refresh rebuilds the rows instead of appending
        // duplicates.
        itemList.clear()

        // Rows are added in display order. Moving an add moves the row on screen. UNPAID has no
        // branch here and builds no rows.
        when (orderType) {
            Type.NORMAL -> {
                (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                // For reposted orders the whole contact block is hidden and no call listener is
                // set.
                if (orderDetail.ui_id != OrderStatus.REPOST.index) {
                    (b(R.id.ll_orderdetail_contacts_info) as LinearLayout).visibility = View.VISIBLE
                    // Shops that are not platform shops show shop name, phone and address as the
                    // sender. Platform shops show the sender fields with the house number
                    // appended.
                    if (CacheManager.getAccountInfoModel().is_platform_shop != 1) {
                        if (StringUtils2.isAvailable(orderDetail.user_name)) {
                            (b(R.id.tv_orderdetail_sendername) as TextView).text = orderDetail.shop_name?.getStringWithDotend(6)
                        }
                        if (StringUtils2.isAvailable(orderDetail.user_phone)) {
                            (b(R.id.tv_orderdetail_senderphone) as TextView).text = orderDetail.shop_phone
                        }
                        (b(R.id.tv_orderdetail_senderaddr) as TextView).text = orderDetail.shop_address?.trim()
                        (b(R.id.tv_orderdetail_receivername) as TextView).text = orderDetail.user_name?.getStringWithDotend(6)
                        (b(R.id.tv_orderdetail_receiveraddr) as TextView).text = orderDetail.user_address?.trim()
                        (b(R.id.tv_orderdetail_receiverphone) as TextView).text = if (orderDetail.user_ext_num.isNullOrEmpty()) {
                            orderDetail.user_phone
                        } else {
                            "${orderDetail.user_phone} 转${orderDetail.user_ext_num}"
                        }
                    } else {
                        if (StringUtils2.isAvailable(orderDetail.sender_name)) {
                            (b(R.id.tv_orderdetail_sendername) as TextView).text = orderDetail.sender_name?.getStringWithDotend(6)
                        }
                        if (StringUtils2.isAvailable(orderDetail.sender_phone)) {
                            (b(R.id.tv_orderdetail_senderphone) as TextView).text = orderDetail.sender_phone
                        }
                        (b(R.id.tv_orderdetail_senderaddr) as TextView).text = "${orderDetail.sender_address?.trim()} ${orderDetail.sender_house_num?.trim()}"
                        (b(R.id.tv_orderdetail_receivername) as TextView).text = orderDetail.user_name?.getStringWithDotend(6)
                        (b(R.id.tv_orderdetail_receiveraddr) as TextView).text = "${orderDetail.user_address?.trim()} ${orderDetail.user_house_num?.trim()}"
                        (b(R.id.tv_orderdetail_receiverphone) as TextView).text = if (orderDetail.user_ext_num.isNullOrEmpty()) {
                            orderDetail.user_phone
                        } else {
                            "${orderDetail.user_phone} 转${orderDetail.user_ext_num}"
                        }
                    }

                    (b(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                        // Calling needs a non-null phone. A missing extension is passed as "".
                        orderDetail.user_phone?.let { phone ->
                            b(phone, orderDetail.user_ext_num ?: "")
                        }
                    }
                } else {
                    (b(R.id.ll_orderdetail_contacts_info) as LinearLayout).visibility = View.GONE
                }

                if (StringUtils2.isAvailable(orderDetail.sf_bill_id)) {
                    // The third argument true is set on the id rows: waybill, order and merchant
                    // order numbers.
                    itemList.add(OrderDetailItemModel("运  单  号", orderDetail.sf_bill_id, true))
                }

                if (StringUtils2.isAvailable(orderDetail.sftc_order_id)) {
                    itemList.add(OrderDetailItemModel("顺丰订单", orderDetail.sftc_order_id ?: "", true))
                }

                if (StringUtils2.isAvailable(orderDetail.out_order_id)) {
                    itemList.add(OrderDetailItemModel("商户订单", orderDetail.out_order_id ?: "", true))
                }

                if (StringUtils2.isAvailable(orderDetail.order_third_from)) {
                    itemList.add(OrderDetailItemModel("发单来源", orderDetail.order_third_from ?: ""))
                }

                if (StringUtils2.isAvailable(orderDetail.source_name)) {
                    itemList.add(OrderDetailItemModel("订单来源", orderDetail.source_name ?: ""))
                }

                // A null price falls back to -1 and is skipped, but a price of 0 is still shown.
                // Example: 12.5 is shown through decimalFormat followed by "元".
                if ((orderDetail.shop_pay_price ?: -1.0) >= 0) {
                    itemList.add(OrderDetailItemModel("配送金额", decimalFormat.format(orderDetail.shop_pay_price) + "元", isPriceItem = true))
                }

                if (StringUtils2.isAvailable(orderDetail.distance)) {
                    itemList.add(OrderDetailItemModel("配送距离", orderDetail.distance ?: ""))
                }

                if (StringUtils2.isAvailable(orderDetail.create_time)) {
                    itemList.add(OrderDetailItemModel("下单时间", orderDetail.create_time ?: ""))
                }

                if (StringUtils2.isAvailable(orderDetail.expect_time)) {
                    itemList.add(OrderDetailItemModel("期望送达", orderDetail.expect_time ?: "", faterText = getFasterPackageText(orderDetail.faster_package)))
                }

                if (StringUtils2.isAvailable(orderDetail.finish_time)) {
                    // The same finish_time is labeled as a cancel time for cancelled and abnormal
                    // orders, and as a completion time for all others.
                    if (orderDetail.ui_id != OrderStatus.CANCEL.index && orderDetail.ui_id != OrderStatus.ABNORMAL.index) {
                        itemList.add(OrderDetailItemModel("完成时间", orderDetail.finish_time ?: ""))
                    } else {
                        itemList.add(OrderDetailItemModel("取消时间", orderDetail.finish_time ?: ""))
                    }
                }

                if (StringUtils2.isAvailable(orderDetail.product_type_name)) {
                    // Goods info is added only when a type name exists and the weight is not null
                    // and not negative. The weight is passed as Double.toString text.
                    if ((orderDetail.weight_gram ?: -1.0) >= 0) {
                        itemList.add(OrderDetailItemModel("物品信息", a(orderDetail.product_type_name ?: "", orderDetail.weight_gram.toString(), true)))
                    }
                }

                // Mode 1 adds the row built by buildPioneerRiderData.
                if (q().distribution_mode == 1) {
                    itemList.add(q().buildPioneerRiderData())
                }

                // Logistic type "5" gets no row. A null type is not equal to "5", so it does get
                // one.
                if (orderDetail.logistic_type != "5") {
                    itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = orderDetail.logistic_type))
                }

                // A prepare time of "0" counts as none. Example: "15" becomes "15分钟".
                if (!q().prepare_time.isNullOrEmpty() && q().prepare_time != "0") {
                    itemList.add(OrderDetailItemModel("备货时长", "${q().prepare_time}分钟"))
                }

                // K() runs between the prepare-time row and the price rows, so any rows it adds
                // land at this point in the list.
                K()

                if (StringUtils2.isAvailable(orderDetail.order_total_price)) {
                    itemList.add(OrderDetailItemModel("订单金额", orderDetail.order_total_price ?: ""))
                }

                if (StringUtils2.isAvailable(orderDetail.insurance_price)) {
                    itemList.add(OrderDetailItemModel("保价金额", orderDetail.insurance_price ?: ""))
                }

                if (StringUtils2.isAvailable(orderDetail.collection_price)) {
                    itemList.add(OrderDetailItemModel("代收货款", orderDetail.collection_price ?: ""))
                }

                // Adding the photo row also logs the photo-view event, once per rebuild.
                if (!orderDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                    itemList.add(OrderDetailItemModel("骑士拍照", "", imgs = orderDetail.pic_content?.toPicComprehensiveModel))
                    // 订单详情页_骑士拍照_查看
                    onStatEvent(StatEvent.order_orderinfor_photo_sw)
                }

                // buildFasterPackageData is called twice, once to test and once to iterate, so
                // both calls must give the same list.
                if (orderDetail.buildFasterPackageData().isNotEmpty()) {
                    for (model in orderDetail.buildFasterPackageData()) {
                        itemList.add(model)
                    }
                }

                if (StringUtils2.isAvailable(orderDetail.remark)) {
                    // The spaces in the remark label are tuned so it lines up with the other
                    // four-character labels. Densities of 440 dpi and up use the narrower spacing,
                    // and lower densities use wider spacing.
                    if (resources.displayMetrics.densityDpi >= 480) {
                        itemList.add(OrderDetailItemModel("备        注", orderDetail.remark ?: ""))
                    } else if (resources.displayMetrics.densityDpi >= 440) {
                        itemList.add(OrderDetailItemModel("备        注", orderDetail.remark ?: ""))
                    } else {
                        itemList.add(OrderDetailItemModel("备           注", orderDetail.remark ?: ""))
                    }
                }

                // Only the NORMAL branch hides the info block when the list is empty. The customer
                // branches just skip the reset.
                if (itemList.isNotEmpty()) {
                    (b(R.id.ll_orderdetail_order_info) as LinearLayout).visibility = View.VISIBLE
                    orderInfoAdapter.resetData(itemList)
                } else {
                    (b(R.id.ll_orderdetail_order_info) as LinearLayout).visibility = View.GONE
                }
            }
            Type.CUSTOMER -> {
                // A missing modifiable flag is passed as 0.
                a(b(R.id.ivModifySender) as ImageView, q().sender_modifiable ?: 0)
                a(b(R.id.ivModifyReceiver) as ImageView, q().receiver_modifiable ?: 0)
                if (StringUtils2.isAvailable(customerDetail.receiver?.name)) {
                    (b(R.id.tv_orderdetail_sendername) as TextView).text = customerDetail.sender?.name?.getStringWithDotend(6)
                }
                if (StringUtils2.isAvailable(customerDetail.receiver?.phone)) {
                    (b(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone ?: ""
                }
                (b(R.id.tv_orderdetail_senderaddr) as TextView).text = customerDetail.sender?.address ?: ""
                (b(R.id.tv_orderdetail_receivername) as TextView).text = customerDetail.receiver?.name?.getStringWithDotend(6)
                (b(R.id.tv_orderdetail_receiveraddr) as TextView).text = customerDetail.receiver?.address ?: ""
                // With call mode "1", service type 1 shows only the receiver call and type 7 shows
                // only the poster call. Other types leave visibility unchanged. Call mode "2"
                // always shows only the poster call.
                if (callMode == "1") {
                    if (customerDetail.service_type == 1) {
                        (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                        (b(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.VISIBLE
                    } else if (customerDetail.service_type == 7) {
                        (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                        (b(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                    }
                } else if (callMode == "2") {
                    (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                    (b(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                }
                (b(R.id.tv_orderdetail_receiverphone) as TextView).text = customerDetail.receiver?.phone ?: ""
                (b(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                    customerDetail.receiver?.phone?.let { phone ->
                        b(phone, null)
                    }
                }

                (b(R.id.iv_orderdetail_callposter) as ImageView).setOnClickListener {
                    customerDetail.sender?.phone?.let { phone ->
                        b(phone, null)
                    }
                }

                // Paid orders prefer tc_order_id as the order number. Unpaid or timed-out orders
                // prefer user_order_id. In both cases "0" counts as missing.
                if (customerDetail.ui_id != OrderStatus.UNPAID.index && customerDetail.ui_id != OrderStatus.PAYTIMEOUT.index) {
                    if (StringUtils2.isAvailable(customerDetail.tc_order_id) && customerDetail.tc_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", isPriceItem = true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.source_name)) {
                        itemList.add(OrderDetailItemModel("订单来源", customerDetail.source_name ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.order_create_time)) {
                        itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", faterText = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils2.isAvailable(customerDetail.finish_time)) {
                        if (customerDetail.ui_id != OrderStatus.CANCEL.index && customerDetail.ui_id != OrderStatus.ABNORMAL.index) {
                            itemList.add(OrderDetailItemModel("完成时间", customerDetail.finish_time ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                        }
                    }

                    if (StringUtils2.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils2.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        // The three cases cover: both type and weight present, weight empty (type
                        // only), and type empty (weight shown in kilograms). A null field matches
                        // none of them and adds no row.
                        itemList.add(OrderDetailItemModel("物品信息", a(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        // Example: a weight of "2.5" is formatted through decimalFormat and
                        // suffixed "公斤".
                        itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                    }

                    K()

                    if (q().distribution_mode == 1) {
                        itemList.add(q().buildPioneerRiderData())
                    }

                    val insuredItem = customerDetail.buildInsuredData()
                    if (insuredItem != null) {
                        itemList.add(insuredItem)
                    }

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", imgs = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils2.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", a(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    if (StringUtils2.isAvailable(customerDetail.remark)) {
                        if (resources.displayMetrics.densityDpi >= 480) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else if (resources.displayMetrics.densityDpi >= 440) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("备           注", customerDetail.remark ?: ""))
                        }
                    }

                    // O() runs after every row is added and before the adapter is reset.
                    O()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                } else {
                    if (StringUtils2.isAvailable(customerDetail.user_order_id) && customerDetail.user_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price ?: ""}元", isPriceItem = true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    // For unpaid orders the order time row is always added, even when the value is
                    // empty.
                    itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))

                    if (StringUtils2.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", faterText = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils2.isAvailable(customerDetail.finish_time)) {
                        // For unpaid orders any finish time is labeled as a cancel time.
                        itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils2.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        itemList.add(OrderDetailItemModel("物品信息", a(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                    }

                    K()

                    if (q().distribution_mode == 1) {
                        itemList.add(q().buildPioneerRiderData())
                    }

                    val insuredItem = customerDetail.buildInsuredData()
                    if (insuredItem != null) {
                        itemList.add(insuredItem)
                    }

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", imgs = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils2.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", a(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    if (StringUtils2.isAvailable(customerDetail.remark)) {
                        // Unpaid orders use a single fixed spacing in the remark label, whatever
                        // the density.
                        itemList.add(OrderDetailItemModel("备          注", customerDetail.remark ?: ""))
                    }

                    O()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                }
            }
            Type.NEWSB -> {
                if (StringUtils2.isAvailable(customerDetail.receiver?.name)) {
                    (b(R.id.tv_orderdetail_sendername) as TextView).text = customerDetail.sender?.name?.getStringWithDotend(6)
                }
                if (StringUtils2.isAvailable(customerDetail.receiver?.phone)) {
                    (b(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone
                }
                (b(R.id.tv_orderdetail_senderaddr) as TextView).text = customerDetail.sender?.address ?: ""
                (b(R.id.tv_orderdetail_receivername) as TextView).text = customerDetail.receiver?.name?.getStringWithDotend(6)
                (b(R.id.tv_orderdetail_receiveraddr) as TextView).text = customerDetail.receiver?.address ?: ""
                // For these orders, service type 11 (not 7) shows the poster call button.
                if (customerDetail.service_type == 1) {
                    (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.GONE
                    (b(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.VISIBLE
                } else if (customerDetail.service_type == 11) {
                    (b(R.id.iv_orderdetail_callposter) as ImageView).visibility = View.VISIBLE
                    (b(R.id.iv_orderdetail_callreceiver) as ImageView).visibility = View.GONE
                }

                // The extension is dropped only when it is an empty string. Example: "138..." with
                // "12" reads "138...转12".
                if (customerDetail.receiver?.ext_num?.isEmpty() == true) {
                    (b(R.id.tv_orderdetail_receiverphone) as TextView).text = customerDetail.receiver?.phone ?: ""
                } else {
                    (b(R.id.tv_orderdetail_receiverphone) as TextView).text = "${customerDetail.receiver?.phone}转${customerDetail.receiver?.ext_num}"
                }

                if (customerDetail.sender?.ext_num?.isEmpty() == true) {
                    (b(R.id.tv_orderdetail_senderphone) as TextView).text = customerDetail.sender?.phone
                } else {
                    (b(R.id.tv_orderdetail_senderphone) as TextView).text = "${customerDetail.sender?.phone}转${customerDetail.sender?.ext_num}"
                }

                (b(R.id.iv_orderdetail_callreceiver) as ImageView).setOnClickListener {
                    // The extension is passed to the call only when it is available. Otherwise the
                    // call goes without one.
                    if (StringUtils2.isAvailable(customerDetail.receiver?.ext_num)) {
                        customerDetail.receiver?.phone?.let { phone ->
                            b(phone, customerDetail.receiver?.ext_num)
                        }
                    } else {
                        customerDetail.receiver?.phone?.let { phone ->
                            b(phone, null)
                        }
                    }
                }

                (b(R.id.iv_orderdetail_callposter) as ImageView).setOnClickListener {
                    if (StringUtils2.isAvailable(customerDetail.sender?.ext_num)) {
                        customerDetail.sender?.phone?.let { phone ->
                            b(phone, customerDetail.sender?.ext_num)
                        }
                    } else {
                        customerDetail.sender?.phone?.let { phone ->
                            b(phone, null)
                        }
                    }
                }

                if (customerDetail.ui_id != OrderStatus.UNPAID.index && customerDetail.ui_id != OrderStatus.PAYTIMEOUT.index) {
                    if (StringUtils2.isAvailable(customerDetail.tc_order_id) && customerDetail.tc_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.order_third_from)) {
                        itemList.add(OrderDetailItemModel("发单来源", customerDetail.order_third_from ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", isPriceItem = true))
                    }

                    // M() runs right after the price row, so anything it adds comes before the
                    // distance row.
                    M()

                    val distance = customerDetail.charge_price_list?.distance
                    // Distance gets an explicit null check before the availability test.
                    if (distance != null && StringUtils2.isAvailable(distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.source_name)) {
                        itemList.add(OrderDetailItemModel("订单来源", customerDetail.source_name ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.order_create_time)) {
                        itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", faterText = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils2.isAvailable(customerDetail.finish_time)) {
                        if (customerDetail.ui_id != OrderStatus.CANCEL.index && customerDetail.ui_id != OrderStatus.ABNORMAL.index) {
                            itemList.add(OrderDetailItemModel("完成时间", customerDetail.finish_time ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                        }
                    }

                    val productTypeName = customerDetail.product_detail?.product_type_name
                    val weightGram = customerDetail.product_detail?.weight_gram
                    if (productTypeName != null && StringUtils2.isAvailable(productTypeName)
                            && weightGram != null && StringUtils2.isAvailable(weightGram)) {
                        itemList.add(OrderDetailItemModel("物品信息", a(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                    }

                    Log.e("alex", "assembleListData: ${q().distribution_mode == 1}")
                    if (q().distribution_mode == 1) {
                        itemList.add(q().buildPioneerRiderData())
                    }

                    if (customerDetail.logistic_type != "5") {
                        itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = customerDetail.logistic_type))
                    }

                    if (!q().prepare_time.isNullOrEmpty() && q().prepare_time != "0") {
                        itemList.add(OrderDetailItemModel("备货时长", "${q().prepare_time}分钟"))
                    }

                    K()

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", imgs = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils2.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", a(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    // The scan-payment row appears only when a scan payment URL exists.
                    if (customerDetail.scan_pay_detail?.scan_pay_url != null) {
                        itemList.add(customerDetail.buildScanPaymentData())
                    }

                    if (StringUtils2.isAvailable(customerDetail.remark)) {
                        if (resources.displayMetrics.densityDpi >= 480) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else if (resources.displayMetrics.densityDpi >= 440) {
                            itemList.add(OrderDetailItemModel("备        注", customerDetail.remark ?: ""))
                        } else {
                            itemList.add(OrderDetailItemModel("备           注", customerDetail.remark ?: ""))
                        }
                    }

                    O()

                    if (itemList.isNotEmpty()) {
                        orderInfoAdapter.resetData(itemList)
                    }
                } else {
                    if (StringUtils2.isAvailable(customerDetail.user_order_id) && customerDetail.user_order_id != "0") {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.user_order_id ?: "", true))
                    } else {
                        itemList.add(OrderDetailItemModel("订单编号", customerDetail.tc_order_id ?: "", true))
                    }

                    if (StringUtils2.isAvailable(customerDetail.order_third_from)) {
                        itemList.add(OrderDetailItemModel("发单来源", customerDetail.order_third_from ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.shop_pay_price)) {
                        itemList.add(OrderDetailItemModel("配送金额", "${customerDetail.charge_price_list?.shop_pay_price}元", isPriceItem = true))
                    }

                    M()

                    if (StringUtils2.isAvailable(customerDetail.charge_price_list?.distance)) {
                        itemList.add(OrderDetailItemModel("配送距离", customerDetail.charge_price_list?.distance ?: ""))
                    }

                    itemList.add(OrderDetailItemModel("下单时间", customerDetail.order_create_time ?: ""))

                    if (StringUtils2.isAvailable(customerDetail.user_expect_time)) {
                        itemList.add(OrderDetailItemModel("期望送达", customerDetail.user_expect_time ?: "", faterText = getFasterPackageText(customerDetail.faster_package)))
                    }

                    if (StringUtils2.isAvailable(customerDetail.finish_time)) {
                        itemList.add(OrderDetailItemModel("取消时间", customerDetail.finish_time ?: ""))
                    }

                    if (StringUtils2.isAvailable(customerDetail.product_detail?.product_type_name)
                            && StringUtils2.isAvailable(customerDetail.product_detail?.weight_gram)) {
                        itemList.add(OrderDetailItemModel("物品信息", a(customerDetail.product_detail?.product_type_name ?: "", customerDetail.product_detail?.weight_gram ?: "", true)))
                    } else if (customerDetail.product_detail?.weight_gram?.isEmpty() == true) {
                        itemList.add(OrderDetailItemModel("物品信息", customerDetail.product_detail?.product_type_name ?: ""))
                    } else if (customerDetail.product_detail?.product_type_name?.isEmpty() == true) {
                        val weight = customerDetail.product_detail?.weight_gram?.toDoubleEx()
                        itemList.add(OrderDetailItemModel("物品信息", "${decimalFormat.format(weight)}公斤"))
                    }

                    if (q().distribution_mode == 1) {
                        itemList.add(q().buildPioneerRiderData())
                    }

                    if (customerDetail.logistic_type != "5") {
                        itemList.add(OrderDetailItemModel("物流产品", "", logistic_type = customerDetail.logistic_type))
                    }

                    if (!q().prepare_time.isNullOrEmpty() && q().prepare_time != "0") {
                        itemList.add(OrderDetailItemModel("备货时长", "${q().prepare_time}分钟"))
                    }

                    K()

                    if (!customerDetail.pic_content?.toPicComprehensiveModel.isNullOrEmpty()) {
                        itemList.add(OrderDetailItemModel("骑士拍照", "", imgs = customerDetail.pic_content?.toPicComprehensiveModel))
                        // 订单详情页_骑士拍照_查看
                        onStatEvent(StatEvent.order_orderinfor_photo_sw)
                    }

                    if (StringUtils2.isAvailable(customerDetail.pay_type_name)) {
                        itemList.add(OrderDetailItemModel("支付方式", a(customerDetail.pay_type_name ?: "", customerDetail.pay_type_way ?: "")))
                    }

                    if (customerDetail.buildFasterPackageData().isNotEmpty()) {
                        for (model in customerDetail.buildFasterPackageData()) {
                            itemList.add(model)
                        }
                    }

                    if (customerDetail.scan_pay_detail?.scan_pay_url != null) {
                        itemList.add(customerDetail.buildScanPaymentData())
                    }

                    if (StringUtils2.isAvailable(customerDetail.remark)) {
                        itemList.add(OrderDetailItemModel("备          注", customerDetail.remark ?: ""))
                    }

                    O()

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
        // Returns the text for the first "expect_faster" entry whose num is greater than 0, and ""
        // otherwise. Example: time 10 gives "时效加油包已为您提速10分钟". A null num counts as 0.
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

    private external fun A()

    private external fun B()

    private external fun C()

    private external fun D(): Int

    private external fun E(): String

    private external fun F()

    private external fun G()

    private external fun H()

    private external fun I()

    private external fun K()

    private external fun L(): Boolean

    private external fun M()

    private external fun N()

    private external fun O()

    private external fun P()

    private external fun Q()

    private external fun a(p0: String, p1: Int): Long

    private external fun a(p0: SpannableString): SpannableString

    private external fun a(p0: String, p1: String): SpannableStringBuilder

    private external fun a(p0: String, p1: String, p2: Boolean): SpannableStringBuilder

    private external fun a(p0: LatLng?, p1: LatLng?): CharSequence

    private external fun a(p0: Int)

    private external fun a(p0: Intent?)

    private external fun a(p0: ImageView, p1: Int)

    private external fun a(p0: GetRiderPositionModel)

    private external fun a(p0: MOrderDetailModel)

    private external fun a(p0: RiderInfoModel)

    private external fun a(p0: RiderInfoModel, p1: String)

    private external fun a(p0: Boolean, p1: Boolean)

    private external fun a(vararg p0: LatLng?)

    private external fun b(p0: LatLng?, p1: LatLng?): CharSequence

    private external fun b(p0: MOrderDetailModel)

    private external fun b(p0: String, p1: String?)

    private external fun d(p0: String)

    private external fun d(p0: Boolean, p1: Boolean)

    private external fun e(p0: String): String

    private external fun e(p0: Boolean)

    private external fun f(p0: String): String

    private external fun f(p0: Boolean)

    private external fun g(p0: String): Long

    private external fun g(p0: Boolean)

    private external fun h(p0: Boolean)

    private external fun i(p0: Boolean)

    private external fun j(p0: Boolean)

    private external fun k(p0: Boolean)

    private external fun l(p0: Boolean)

    private external fun m(p0: Boolean)

    private external fun n(p0: Boolean)

    private external fun o(p0: Boolean)

    private external fun p(p0: Boolean)

    private external fun q(): MOrderDetailModel

    private external fun q(p0: Boolean)

    private external fun r(): Animation

    private external fun s()

    private external fun t()

    private external fun u()

    private external fun v(): ModifyTipsView

    private external fun w()

    private external fun x()

    private external fun y()

    private external fun z()

    override external fun a(): Int

    external fun a(p0: androidx.fragment.app.c?)

    override external fun a(p0: Boolean)

    override external fun b(p0: Int): View?

    external fun d(p0: Boolean)

    override external fun k(): Int

    external fun m()

    external fun n()

    override external fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    override external fun onCreate(savedInstanceState: Bundle?)

    override external fun onDestroy()

    override external fun onPause()

    override external fun onRestoreInstanceState(savedInstanceState: Bundle)

    override external fun onResume()

    override external fun onSaveInstanceState(outState: Bundle)

    /**
     * The type chosen at launch selects which request and which row layout are used.
     */
    enum class Type {
        NORMAL,
        UNPAID,
        CUSTOMER,
        NEWSB
    }

    /**
     * Each mode carries a fixed value: Three is 3, Two is 2, One is 1.
     */
    sealed class Mode(val value: Int) {
        object Three : Mode(3)

        object Two : Mode(2)

        object One : Mode(1)
    }

    /**
     * These fields are static. They outlive any one screen, and all instances share them, so
     * opening another order overwrites them.
     */
    companion object {
        private const val REQUEST_CODE = 101
        private const val INSURED_KEY = "insured"
        private var orderType = Type.NORMAL
        private var orderId = ""
        private var processId = ""
        private var callMode = ""

        external fun a()

        external fun a(p0: Context, p1: String)

        external fun a(p0: Context, p1: String, p2: String)

        external fun a(p0: Context, p1: String, p2: String, p3: String)

        external fun a(p0: String)

        external fun b(p0: Context, p1: String, p2: String, p3: String)

        external fun c(p0: Context, p1: String, p2: String, p3: String)
    }
}
