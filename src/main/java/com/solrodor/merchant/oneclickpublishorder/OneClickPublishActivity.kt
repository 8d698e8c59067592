/*
 * Builds and submits a single delivery order from a receiver record passed in as JSON, after
 * showing a price quote the user can adjust. Two branches run through every step: when
 * CacheManager.isNewSBBusiness() is set, prices and orders go through SBPreOrderTask and
 * SBCreateOrderTask with coupons, red packets and insurance; when CacheManager.isShop() is set, they
 * go through PublishKAPriceTask and PublishKAOrderTask with order value, insurance and collection
 * amounts. The private fields hold the whole order: click listeners open child screens,
 * onActivityResult writes their answers back into the fields by request code and calls
 * refreshPrice, and the price response fills priceInfo, which the coupon hints, button theme and
 * abnormal-address banner then read. loadOrderData must run after setContentView and before
 * initViews, because the price request it fires reads views and initViews renders the fields it
 * fills.
 */
package com.solrodor.merchant.oneclickpublishorder

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getDecimalFormat
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.moneyToFen
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showCenterToastLong
import com.solrodor.merchant.common.strYuanToCentInt
import com.solrodor.merchant.coupon.CouponChooseActivity
import com.solrodor.merchant.ext.TextStyleMode
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setTextStyle
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpagenew.view.MainPageOrderInfoView
import com.solrodor.merchant.mainpagenew.view.MainPagePriceInfoView
import com.solrodor.merchant.mainpagenew.view.TipPopupWindow
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.CouponItemDetail
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.MarketingDetail
import com.solrodor.merchant.model.OrderProductType
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.PublishAddressDetailInfoDataModel
import com.solrodor.merchant.model.PublishAddressInfoDataModel
import com.solrodor.merchant.model.PublishOrderDataDetailSBDataModel
import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.rxservices.PublishKAOrderTask
import com.solrodor.merchant.network.rxservices.PublishKAPriceTask
import com.solrodor.merchant.network.rxservices.SBCreateOrderTask
import com.solrodor.merchant.network.rxservices.SBPreOrderTask
import com.solrodor.merchant.publishorder.InsureSmallBActivity
import com.solrodor.merchant.publishorder.InsureSmallBModel
import com.solrodor.merchant.publishorder.MoneyInputActivity
import com.solrodor.merchant.publishordernew.RemarkInputActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.solrodor.merchant.publishordernew.wheel.LegacyServiceTimeWheel
import com.solrodor.merchant.publishordernew.wheel.NewServiceTimeWheel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel
import com.solrodor.merchant.shunshoufu.CashierActivity
import com.solrodor.net.RequestManager
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.solrodor.utils.StringUtils
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import kotlin.math.roundToInt

/**
 * Every order input lives in mutable fields here. Price and order requests read them at send time,
 * so any change must be stored before refreshPrice or submitOrder is called.
 */
class OneClickPublishActivity : BaseActivity() {
    /**
     * Weight in kilograms as text. Requests convert it to grams, so "2.5" is sent as "2500". An
     * empty value is sent as "1000".
     */
    private var weight = ""
    /**
     * Sent as the prepay flag with both KA tasks.
     */
    private var isPrepay = true
    /**
     * When true, requests send isPickUpNow "1" and the current server time as the earliest pickup
     * time. When false, they send "0" and pickupTime.
     */
    private var isImmediate = true
    private var pickupLabel: String = "立即取件"
    private var remark = ""
    private var receiverAddress = ""
    private var receiverDetailAddress = ""
    /**
     * -1.0 is the value held until the incoming record, the geocoder or the address screen
     * supplies a coordinate. The address screen's result also falls back to -1.0.
     */
    private var receiverLat = -1.0
    private var receiverLng = -1.0
    private var receiverName = ""
    private var receiverPhone = ""
    /**
     * Phone extension. The SB branch keeps it apart from receiverPhone and sends it inside the
     * receiver model.
     */
    private var receiverExt = ""
    private var shopId = "" //商家ID
    private var sourceName = "" //下单来源
    private var sourceCode = "" //下单来源
    private var orderExtra = ""
    private var cityName = ""
    private var senderContact = ""
    private var senderAddress = " "
    private var senderDetail = ""
    private var senderPhone = ""
    private var senderLat = -1.0
    private var senderLng = -1.0
    private var senderHouseNumber = ""
    /**
     * Only its value is used, sent as payType in both SB requests.
     */
    private var payMethod: MainPageOrderInfoView.PayMethod = MainPageOrderInfoView.PayMethod.Default
    /**
     * Filled by showPriceInfo from shop_pay_price, already formatted. submitOrder converts it to
     * cents as the SB order amount.
     */
    private var shopPayPrice = ""//商家实付
    /**
     * Filled by showPriceInfo from user_money. The SB branch shows it as the main price, and
     * submitOrder sends it in cents as goodPrice.
     */
    private var userMoney = ""//C端展示
    /**
     * The price-detail icon toggles on this value: (1 + 1) % 2 == 0 expands the detail, and (0 +
     * 1) % 2 == 1 collapses it.
     */
    private var protocolState = 1//0=展开状态，1=关闭状态
    /**
     * Makes showDetail and hideDetail each run once per open/close cycle, even if the expand or
     * collapse path is entered again.
     */
    private var priceDetailShown = false
    private var priceInfoPopup: TipPopupWindow? = null
    /**
     * Sent as extraNote with every request. onDestroy clears it.
     */
    private var extraNote = "" //产品备注
    /**
     * The latest SB price response. Only a successful SB quote sets it, and it stays null on the
     * KA path. Coupon hints, the coupon list launch, the abnormal banner and the button style all
     * read it.
     */
    private var priceInfo: PublishPriceInfoModel? = null

    //优惠券
    var selectedCoupon: CouponListItemModel? = null
    /**
     * Chosen red packet. It is sent next to selectedCoupon in the marketing JSON built by
     * buildMarketingDetailJson.
     */
    var selectedRedPacket: CouponListItemModel? = null
    /**
     * While true, the next successful SB quote replaces selectedCoupon with the list's recommended
     * coupon and then clears this flag. A manual pick leaves it false, so the pick survives later
     * quotes.
     */
    var isCouponChanged: Boolean = false
    /**
     * The same rule as isCouponChanged, applied to selectedRedPacket and the red envelope list.
     */
    var isRedPacketChanged: Boolean = false

    /**
     * These three amounts are stored with the "元" suffix already appended, as returned from the
     * money input screen. They are sent as text in both KA tasks and shown again by
     * updateOrderValueViews.
     */
    private var orderValueText = ""
    private var insuranceText = ""
    private var collectionText = ""
    /**
     * Sent with every SB quote. It stays "1" until the user picks a coupon or red packet by hand,
     * which sets "0". A receiver change or resetCouponState sets it back to "1".
     */
    var preferenceType = "1"

    private lateinit var typeAndWeightWheel: ProductTypeWheel
    private lateinit var fetchTimeWheel: LegacyServiceTimeWheel
    private lateinit var fetTimeSBWheel: NewServiceTimeWheel
    /**
     * Raw JSON from the "oneclickdata" extra that start() puts on the intent.
     */
    private var dataSourceJson: String = ""

    /**
     * The receiver record parsed from dataSourceJson. loadOrderData copies its fields into the
     * receiver and source fields.
     */
    lateinit var model: OneClickUserModel
    /**
     * Starts as the first entry of the cached product_type_info. Its product_type is sent with
     * every request, and its flags decide which money and insurance rows appear.
     */
    private var selectedProductType: ProductTypeModel? = null
    private var defaultProductType: ProductTypeModel? = null

    /**
     * kaPickupTime is sent only by the KA tasks. pickupTime is sent by the SB tasks when
     * isImmediate is false.
     */
    private var kaPickupTime: Long = 0
    private var pickupTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before loadOrderData, because the SB price request it triggers
        // reads the insurance value from a view.
        setContentView(R.layout.activity_one_click_publish)
        StatusBarHelper.translucent(this)
        StatusBarHelper.setStatusBarLightMode(this)
        // Fills the fields and fires the first price request before any view is bound. initViews
        // then renders those fields.
        loadOrderData()
        initViews()
    }

    /**
     * Copies sender data from the cached publish info and receiver data from the intent JSON into
     * the fields, then requests the first quote.
     */
    private fun loadOrderData() {
        cityName = CacheManager.getAccountInfoModel().city_name

        val productTypeModel = CacheManager.getPublishInfoModel()
        if (productTypeModel != null) {
            // The elvis binds tighter than the comparison, so a null product list counts as size 0
            // and skips the block. All sender fields then keep their defaults.
            if (productTypeModel.product_type_info?.size ?: 0 > 0) {
                productTypeModel.product_type_info?.let {
                    // The first product type becomes both the selected and the default type.
                    selectedProductType = it[0]
                    defaultProductType = selectedProductType
                    shopId = productTypeModel.shop_id.toString()

                    // SB accounts take sender data from default_address, falling back to "" or 0.0
                    // for missing parts. Shop accounts use shop_name as the address and parse the
                    // cached coordinate strings.
                    if (CacheManager.isNewSBBusiness()) {
                        senderAddress = productTypeModel.default_address?.address ?: ""
                        senderHouseNumber = productTypeModel.default_address?.house_number ?: ""
                        senderContact = productTypeModel.default_address?.shop_name ?: ""
                        senderPhone = productTypeModel.default_address?.contacts_phone ?: ""
                        senderLat = productTypeModel.default_address?.latitude ?: 0.0
                        senderLng = productTypeModel.default_address?.longitude ?: 0.0
                    } else if (CacheManager.isShop()) {
                        //商家
                        senderAddress = productTypeModel.shop_name
                        senderContact = productTypeModel.contacts_name
                        senderPhone = productTypeModel.contacts_phone
                        senderLat = productTypeModel.address_lat.toDouble()
                        senderLng = productTypeModel.address_lng.toDouble()
                    }
                }
            }
        }
        dataSourceJson = intent.getStringExtra("oneclickdata") ?: ""
        // The extra is expected to hold JSON that maps onto OneClickUserModel.
        model = Gson().fromJson(dataSourceJson, OneClickUserModel::class.java)

        //判断是否需要反地址转经纬度
        if (model.lat.isNullOrEmpty() || model.lng.isNullOrEmpty()) {
            // Geocoding runs asynchronously and requests a new price when it finds coordinates. The
            // quote requested at the end of this method uses whatever coordinates are set at that
            // moment, which is -1.0 if the lookup has not answered yet.
            geocodeReceiverAddress(model)
        } else {
            // Coordinates that arrive in the record are parsed from text and used directly, with
            // no lookup.
            receiverLat = model.lat?.toDouble() ?: 0.0
            receiverLng = model.lng?.toDouble() ?: 0.0
        }

        receiverAddress = model.address ?: ""
        receiverName = model.name ?: ""
        // SB keeps phone and extension apart. The other branches join them with no separator, so
        // phone "123" with extension "45" becomes "12345".
        if (CacheManager.isNewSBBusiness()) {
            receiverPhone = model.phone ?: ""
            receiverExt = model.phoneExt ?: ""
        } else {
            receiverPhone = (model.phone ?: "") + (model.phoneExt ?: "")
        }

        sourceName = model.sourceName ?: ""
        sourceCode = model.sourceCode ?: ""
        orderExtra = model.orderExtra

        // With a known receiver address, both flags are armed so the first SB quote auto-selects
        // the recommended coupon and red packet.
        if (receiverAddress.isNotEmpty()) {
            isCouponChanged = true
            isRedPacketChanged = true
        }
        // The first price request. It returns asynchronously, after initViews has drawn the rows.
        refreshPrice()
    }

    //加载所有view和绑定数据等
    private fun initViews() {
        // The title-bar image closes the screen without publishing.
        findViewById<ImageView>(R.id.iv_mainpage_titlebar_person_oneclick).setOnClickListener {
            finish()
        }

        // Placeholder price shown until showPriceInfo replaces it with a quote.
        findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "——元"
        findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.GONE

        // Both renders read fields already filled by loadOrderData.
        updateAddressViews()
        updateOrderInfoViews()

        //切换主题
        if (CacheManager.isNewSBBusiness()) {
            // Only SB accounts are themed here. The theme comes from the account's logistic_type,
            // and updatePublishButtonStyle overrides it once a quote reports its own type.
            applyLogisticTheme()
            applyLogisticIcons()
        }

        // Hands the activity to the price detail view before any quote arrives. showPriceInfo
        // later passes each quote to it.
        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).bindActivity(this)

        // Listeners are bound last, so every row already shows its initial text.
        bindClickListeners()
    }

    /**
     * Maps the account's logistic_type to the publish button background, text weight and color,
     * the question icon, the divider drawable and the price text color. A type that matches none
     * of the three keeps the layout defaults.
     */
    private fun applyLogisticTheme() {
        val logisticType = CacheManager.getAccountInfoModel().logistic_type
        if (logisticType == AccountInfoModel.SHIXIAO) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish_logistic)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_logistic)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice_logistic)
            setPriceTextColor(R.color.color_fbe08c)
        } else if (logisticType == AccountInfoModel.PINPAI) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish_pinpai)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_pinpai)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice_pinpai)
            setPriceTextColor(R.color.color_ffd2b2)
        } else if (logisticType == AccountInfoModel.JINGJI) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.white))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_white)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice)
            setPriceTextColor(R.color.white)
            // Only the JINGJI style lets the server-configured icon and text color replace the
            // default button background.
            applyPublishButtonIcon()
        }
    }

    /**
     * Applies a configurable look to the publish button: the color string from
     * CacheManager.getColorTvpubOrder(), if any, goes through Color.parseColor, otherwise white is
     * used.
     */
    private fun applyPublishButtonIcon() {
        val textColor = if (CacheManager.getColorTvpubOrder().isNotEmpty()) {
            Color.parseColor(CacheManager.getColorTvpubOrder())
        } else {
            getColorFromRID(R.color.white)
        }
        val icon = CacheManager.getInformModel().icon_list?.iconPubOrder

        if (icon != null) {
            // Glide loads the icon asynchronously, so the button keeps its current background
            // until onResourceReady swaps in the drawable.
            Glide.with(this).asDrawable().load(icon).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).background = resource
                }
            })
        } else {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish)
        }
        // The text color is set right away, whether the icon has loaded or not.
        findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(textColor)
    }

    /**
     * Takes a color resource id, resolves it with getColorFromRID, and applies it to all four
     * price TextViews so they match the button theme.
     */
    private fun setPriceTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_mainpage_price_oneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).setTextColor(getColorFromRID(color))
    }

    /**
     * Picks the sender and receiver dot icons from the account's logistic_type.
     * updateAbnormalLayout later replaces them based on the quote's logistic_type.
     */
    private fun applyLogisticIcons() {
        val logisticType = CacheManager.getAccountInfoModel().logistic_type
        if (logisticType == AccountInfoModel.SHIXIAO) {
            setAddressDotIcons(R.drawable.icon_order_address_product_shixiao, R.drawable.icon_order_receive_shixiao)
        } else if (logisticType == AccountInfoModel.PINPAI) {
            setAddressDotIcons(R.drawable.icon_order_address_product_pinpai, R.drawable.icon_order_receive_pinpai)
        } else if (logisticType == AccountInfoModel.JINGJI) {
            setAddressDotIcons(R.drawable.icon_order_address_product_jingji, R.drawable.icon_home_receive)
        }
    }

    private fun setAddressDotIcons(senderResId: Int, receiverResId: Int) {
        findViewById<ImageView>(R.id.iv_view_address_send_dot).setImageResource(senderResId)
        findViewById<ImageView>(R.id.iv_view_address_receive_dot).setImageResource(receiverResId)
    }

    //绑定所有的点击事物
    private fun bindClickListeners() {
        // Product type and service time selection run in separate listener classes that receive
        // this activity.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_cargo).setOnClickListener(ProductTypeClickListener(this))

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_time).setOnClickListener(ServiceTimeClickListener(this))

        // Opens the coupon chooser for SB accounts only. Its answer comes back under request code
        // 4104.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).setOnClickListener {
            if (CacheManager.isNewSBBusiness()) {
                //优惠券列表无内容，不可点
                if (priceInfo?.smart_coupon_list != null && (priceInfo?.smart_coupon_list?.coupon_list?.isEmpty() != true)) {
                    val gson = Gson()
                    val intent = Intent(this, CouponChooseActivity::class.java)
                    val selectStr = gson.toJson(selectedCoupon)
                    val couponsStr = gson.toJson(priceInfo?.smart_coupon_list?.coupon_list)
                    // The current selection and the available list both travel as JSON extras, so
                    // the chooser can mark the chosen entry.
                    if (selectStr?.isNotEmpty() == true) intent.putExtra("intent_select_coupon", selectStr)
                    intent.putExtra("intent_coupon_listmodel", couponsStr)
                    startActivityForResult(intent, 4104)
                }
            }
        }

        // The red packet chooser opens even without a quote, in which case the list extra is "".
        // The intent_redpacket_type flag and request code 4120 tell it apart from the coupon
        // chooser.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).setOnClickListener {
            if (CacheManager.isNewSBBusiness()) {
                val gson = Gson()
                val intent = Intent(this, CouponChooseActivity::class.java)
                val selectStr = gson.toJson(selectedRedPacket)
                val red = if (priceInfo?.smart_coupon_list != null) {
                    if (priceInfo?.smart_coupon_list?.red_envelope_list != null) gson.toJson(priceInfo?.smart_coupon_list?.red_envelope_list) else ""
                } else ""

                if (selectStr?.isNotEmpty() == true) intent.putExtra("intent_select_coupon", selectStr)
                intent.putExtra("intent_coupon_listmodel", red)
                intent.putExtra("intent_redpacket_type", true)
                startActivityForResult(intent, 4120)
            }
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_remark).setOnClickListener {
            val intent = Intent(this, RemarkInputActivity::class.java)
            // The current remark is passed in so the input screen can show it. The edited text
            // returns under 4099.
            intent.putExtra("remark", remark)
            startActivityForResult(intent, 4099)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).setOnClickListener {
            val intent = Intent(this, MoneyInputActivity::class.java)
            // MoneyInputActivity reads its mode from a static field, so each row sets inputType
            // just before launching. The three rows return under 4100, 4101 and 4102.
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BIGORDER
            startActivityForResult(intent, 4100)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).setOnClickListener {
            val intent = Intent(this, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BAOJIA
            startActivityForResult(intent, 4101)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).setOnClickListener {
            val intent = Intent(this, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.DAISHOU
            startActivityForResult(intent, 4102)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).setOnClickListener(TipClickListener(this))

        //小B保额
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).setOnClickListener {
            if (CacheManager.isNewSBBusiness()) {
                // Opens the insurance screen with the current insured value and fee from the order
                // info view. The 4115 branch of onActivityResult reads its result.
                InsureSmallBActivity.start(this, selectedProductType, findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue(), findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureFee())
            }
        }

        findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setOnClickListener {
            // Sends the order with the field values as they are at the moment of the tap.
            submitOrder()
        }
    }

    /**
     * Clears the three KA money amounts and their row texts together, so the stored values and the
     * labels stay in step.
     */
    private fun resetOrderValueViews() {
        collectionText = ""
        insuranceText = ""
        orderValueText = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_collection).text = ""
    }

    //发单
    private fun submitOrder() {
        // Shown only for the two branches below; each branch's subscriber dismisses it in onFinish.
        if (CacheManager.isNewSBBusiness() || CacheManager.isShop()) showLoading()
        if (CacheManager.isNewSBBusiness()) {
            //小B发原始地址
            val senderModel = PublishAddressInfoDataModel(PublishAddressDetailInfoDataModel(senderAddress, "", senderDetail), senderContact, senderPhone, senderLat.toString(), senderLng.toString())
            // Unlike the quote request, the order request includes receiverDetailAddress and
            // receiverExt.
            val receiverModel = PublishAddressInfoDataModel(PublishAddressDetailInfoDataModel(receiverAddress, "", receiverDetailAddress), receiverName, receiverPhone, receiverLat.toString(), receiverLng.toString(), receiverExt)
            // Converts the quoted shop price, in yuan, to cents with strYuanToCentInt.
            val amount = strYuanToCentInt(shopPayPrice).toString()
            val productType = selectedProductType?.product_type.toString()
            //数据换算
            val weightStr = if (weight.isNotEmpty()) (weight.toDouble() * 1000).toInt().toString() else "1000"
            //设置取件时间参数
            val isPickUpNow = if (isImmediate) "1" else "0"
            val earliestTime = if (isImmediate) {
                // An immediate pickup sends the current server time, not the device clock.
                ServerTimeHelper.instance.getServerTime().toString()
            } else {
                pickupTime.toString()
            }
            val pickupRemark = remark
            val goodPrice = strYuanToCentInt(userMoney).toString()
            val payType = payMethod.value
            // An empty insured value is sent as "". Otherwise moneyToFen converts it.
            val insured = if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().isEmpty()) "" else findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().moneyToFen()
            val extraNotes = if (extraNote.isEmpty()) "" else extraNote

            // The positional arguments must match PublishOrderDataDetailSBDataModel's constructor
            // order. The fifth slot is sent empty, and goodPrice is the user-facing price in
            // cents.
            val orderInfoModel = PublishOrderDataDetailSBDataModel(amount, productType, weightStr, isPickUpNow, "", earliestTime, pickupRemark, goodPrice, payType, insured, extraNotes)

            //Order API
            RequestManager.getInstance().execute(SBCreateOrderTask(cityName, Gson().toJson(senderModel), Gson().toJson(receiverModel), Gson().toJson(orderInfoModel), buildMarketingDetailJson(selectedCoupon, selectedRedPacket), sourceName, orderExtra, sourceCode))
                .subscribe(object : MerchantOnSubscriberListener<PublishOrderResultModel>(this, PublishOrderResultModel::class.java) {
                    override fun onResultSuccess(model: PublishOrderResultModel) {
                        // If the server reports a changed price, the order is not counted as
                        // published. The dialog re-requests the quote, and the user must tap
                        // publish again.
                        if (model.hasPriceChanged) {
                            showPriceChangedDialog()
                        } else {
                            onStatEvent(this@OneClickPublishActivity, StatEvent.oneclick_publish_suc)
                            // When payment is due, the cashier screen opens with the process and
                            // prepay bill ids, and this screen stays open. Otherwise a toast is
                            // shown and the screen closes.
                            if (model.needPay) {
                                //支付
                                CashierActivity.start(this@OneClickPublishActivity, model.process_id, model.prepay_bill_id)
                            } else {
                                //完成
                                showCenterToast("发单成功")
                                finish()
                            }
                        }
                    }

                    override fun onFinish() {
                        hideLoading()
                    }
                })
        } else if (CacheManager.isShop()) {
            // The KA order sends the receiver address and detail joined with no separator, plus
            // the three money texts with their "元" suffix.
            val weightStr = if (weight.isNotEmpty()) (weight.toDouble() * 1000).toInt().toString() else "1000"
            RequestManager.getInstance().execute(PublishKAOrderTask(shopId, receiverLat.toString(), receiverLng.toString(), receiverName, receiverPhone, receiverAddress + receiverDetailAddress,
                    weight = weightStr,
                    productType = selectedProductType?.product_type.toString(),
                    orderValue = orderValueText, andableInsurePrice = insuranceText, collectionMoney = collectionText, prepay = isPrepay, pickupTime = kaPickupTime.toString(),
                    note = remark, sourceName = sourceName, orderExtra = orderExtra, sourceCode = sourceCode, extraNote = if (extraNote.isEmpty()) "" else extraNote))
                .subscribe(object : MerchantOnSubscriberListener<PublishOrderResultModel>(this, PublishOrderResultModel::class.java) {
                    // The KA branch has no payment step: success always records the stat event and
                    // closes the screen.
                    override fun onResultSuccess(model: PublishOrderResultModel) {
                        if (model.hasPriceChanged) {
                            showPriceChangedDialog()
                        } else {
                            onStatEvent(this@OneClickPublishActivity, StatEvent.oneclick_publish_suc)
                            showCenterToast("发单成功")
                            finish()
                        }
                    }

                    override fun onFinish() {
                        hideLoading()
                    }
                })
        }
    }

    override fun onDestroy() {
        // extraNote is cleared and resetCouponState runs before super.onDestroy, while the views
        // resetCouponState hides still exist.
        extraNote = ""
        priceInfoPopup?.dismiss()
        resetCouponState()
        super.onDestroy()
    }

    /**
     * Shown when an order reports hasPriceChanged. Dismissing it fetches a fresh quote, so the
     * price on screen matches what the server will charge.
     */
    private fun showPriceChangedDialog() {
        DialogBuilder.create(this)
                .setMessage(getString(R.string.price_change_info))
                .addButton(DialogButton("我知道了", ButtonStyle.Primary) {
                    it.dismiss()
                    requestPrice()
                })
                .build().show()
    }

    /**
     * Single entry point used by every input change. It delegates to requestPrice.
     */
    private fun refreshPrice() {
        requestPrice()
    }

    /**
     * Asks the server for a quote using the current fields. SB responses also drive coupon
     * selection, theme and banner, while KA responses only update the price and the money rows.
     */
    private fun requestPrice() {
        if (CacheManager.isNewSBBusiness()) {
            showLoading()
            //小B发原始地址
            val senderModel = PublishAddressInfoDataModel(PublishAddressDetailInfoDataModel(senderAddress, "", senderDetail), senderContact, senderPhone, senderLat.toString(), senderLng.toString())
            // The quote's receiver carries no detail address, only the main address, coordinates
            // and contact.
            val receiverModel = PublishAddressInfoDataModel(PublishAddressDetailInfoDataModel(receiverAddress, "", ""), receiverName, receiverPhone, receiverLat.toString(), receiverLng.toString(), receiverExt)
            // The product type falls back from the selection to the first cached type, and then to
            // 0 when the cached list is null or empty.
            val productType = if (selectedProductType != null) selectedProductType?.product_type else if (CacheManager.getPublishInfoModel().product_type_info != null) CacheManager.getPublishInfoModel().product_type_info?.firstOrNull()?.product_type ?: 0 else 0
            //数据换算
            val weightStr = if (weight.isNotEmpty()) (weight.toDouble() * 1000).toInt().toString() else "1000"
            //设置取件时间参数
            val isPickUpNow = if (isImmediate) "1" else "0"
            val earliestTime = if (isImmediate) {
                ServerTimeHelper.instance.getServerTime().toString()
            } else {
                pickupTime.toString()
            }
            val pickupRemark = remark
            val payType = payMethod.value
            val extraNotes = if (extraNote.isEmpty()) "" else extraNote
            val insured = if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().isEmpty()) "" else findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().moneyToFen()
            // The amount and goodPrice slots are empty here, because those are what the quote
            // returns.
            val orderInfoModel = PublishOrderDataDetailSBDataModel("", productType.toString(), weightStr, isPickUpNow, "", earliestTime, pickupRemark, "", payType, insured, extraNotes)
            //Pre-order API

            RequestManager.getInstance().execute(SBPreOrderTask(cityName, Gson().toJson(senderModel), Gson().toJson(receiverModel), Gson().toJson(orderInfoModel), buildMarketingDetailJson(selectedCoupon, selectedRedPacket), preferenceType, sourceCode))
                    .subscribe(object : MerchantOnSubscriberListener<PublishPriceInfoModel>(this@OneClickPublishActivity, PublishPriceInfoModel::class.java) {
                        // showPriceInfo works from the response parameter. priceInfo must be
                        // assigned before the next calls, because they read it.
                        override fun onResultSuccess(model: PublishPriceInfoModel) {
                            showPriceInfo(model)
                            priceInfo = model
                            updateAbnormalLayout()
                            updatePublishButtonStyle()
                            onCouponChanged()
                            onRedPacketChanged()
                            // Recommended picks are applied after priceInfo is set, because they
                            // search its lists. updateOrderValueViews then renders the new
                            // selection's text.
                            if (isCouponChanged) {
                                selectedCoupon = findRecommendedCoupon()
                                isCouponChanged = false
                            }
                            if (isRedPacketChanged) {
                                selectedRedPacket = findRecommendedRedEnvelope()
                                isRedPacketChanged = false
                            }
                            // The insured fee from the quote replaces the one held in the order
                            // info view, so the insurance row shows the server's figure.
                            findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).setInsureFee(model.insured_fee)
                            updateOrderValueViews()
                        }

                        override fun onResultFailure(model: MotherModel) {
                            // The server's errmsg is shown in a long toast when present. Otherwise
                            // the generic network error string is shown.
                            if (!StringUtils.isEmpty(model.errmsg)) showCenterToastLong(model.errmsg!!) else showCenterToast(getStringFromRID(R.string.common_net_error))
                        }

                        override fun onFinish() {
                            hideLoading()
                        }
                    })
        } else if (CacheManager.isShop()) {
            showLoading()
            val productType = if (selectedProductType != null) selectedProductType?.product_type else if (CacheManager.getPublishInfoModel().product_type_info != null) CacheManager.getPublishInfoModel().product_type_info?.firstOrNull()?.product_type ?: 0 else 0
            val weightStr = if (weight.isNotEmpty()) (weight.toDouble() * 1000).toInt().toString() else "1000"
            RequestManager.getInstance().execute(PublishKAPriceTask(shopId, receiverLat.toString(), receiverLng.toString(), weightStr, productType = productType.toString(),
                    orderValue = orderValueText, andableInsurePrice = insuranceText, collectionMoney = collectionText, prepay = isPrepay, pickupTime = kaPickupTime.toString(),
                    sourceCode = sourceCode, extraNote = if (extraNote.isEmpty()) "" else extraNote))
                    .subscribe(object : MerchantOnSubscriberListener<PublishPriceInfoModel>(this@OneClickPublishActivity, PublishPriceInfoModel::class.java) {
                        override fun onResultSuccess(model: PublishPriceInfoModel) {
                            showPriceInfo(model)
                            updateOrderValueViews()
                        }

                        override fun onFinish() {
                            hideLoading()
                        }
                    })
        }
    }

    /**
     * Sets the address dot icons and the demotion banner from the quote's logistic_type. Types
     * that match no branch leave both unchanged.
     */
    private fun updateAbnormalLayout() {
        val logisticType = priceInfo?.logistic_type
        if (logisticType == OrderProductType.JINGJI.value) {
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
            setAddressDotIcons(R.drawable.icon_order_address_product_jingji, R.drawable.icon_home_receive)
        } else if (logisticType == OrderProductType.SHIXIAODOWNJINGJI.value || logisticType == OrderProductType.PINPAIDOWNJINGJI.value) {
            setAddressDotIcons(R.drawable.icon_order_address_product_jingji, R.drawable.icon_home_receive)
            if (!priceInfo?.fail_demotion_msg.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).show()
                findViewById<View>(R.id.linePageAddrAbormalInfo).show()
                findViewById<TextView>(R.id.tvPageAddrAbnormalInfo).text = priceInfo?.fail_demotion_msg
            }
        } else if (logisticType == OrderProductType.SHIXIAO.value) {
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
            setAddressDotIcons(R.drawable.icon_order_address_product_shixiao, R.drawable.icon_order_receive_shixiao)
        } else if (logisticType == OrderProductType.PINPAI.value) {
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
            setAddressDotIcons(R.drawable.icon_order_address_product_pinpai, R.drawable.icon_order_receive_pinpai)
        }
    }

    /**
     * Restyles the publish button from the quote's logistic_type. The three JINGJI-related types
     * and any unknown type share the white style, which also applies the configurable icon.
     */
    private fun updatePublishButtonStyle() {
        val logisticType = priceInfo?.logistic_type
        if (logisticType == OrderProductType.SHIXIAODOWNJINGJI.value || logisticType == OrderProductType.PINPAIDOWNJINGJI.value || logisticType == OrderProductType.JINGJI.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.white))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_white)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice)
            setPriceTextColor(R.color.white)
            applyPublishButtonIcon()
        } else if (priceInfo?.logistic_type == OrderProductType.SHIXIAO.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish_logistic)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_logistic)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice_logistic)
            setPriceTextColor(R.color.color_fbe08c)
        } else if (priceInfo?.logistic_type == OrderProductType.PINPAI.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish_pinpai)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_pinpai)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice_pinpai)
            setPriceTextColor(R.color.color_ffd2b2)
        } else {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(getColorFromRID(R.color.white))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setImageResource(R.drawable.icon_question_white)
            findViewById<View>(R.id.lineAddPriceOneClick).setBackgroundResource(R.drawable.line_puborder_addprice)
            setPriceTextColor(R.color.white)
            applyPublishButtonIcon()
        }
    }

    fun onCouponChanged() {
        selectedCoupon?.let {

        }
    }

    fun onRedPacketChanged() {
        selectedRedPacket?.let {

        }
    }

    /**
     * Writes the coupon row: a discount label when a coupon is selected, otherwise a count hint.
     */
    fun updateCouponText() {
        if (selectedCoupon != null) {
            (if (priceInfo?.coupon_discount != null && priceInfo?.coupon_discount?.isNotEmpty() == true) {
                when (selectedCoupon?.coupon_type) {
                    // A trailing ".0" is cut at the dot, so "5.0" shows as 5 while "5.5" is kept.
                    // Type 1 shows a straight reduction, type 2 shows the coupon amount formatted
                    // by getDecimalFormat followed by the reduction, and any other type shows
                    // empty text.
                    1 -> "立减${if (priceInfo?.coupon_discount?.endsWith(".0") == true) priceInfo?.coupon_discount?.split(".")?.get(0) else priceInfo?.coupon_discount}元"
                    2 -> "${getDecimalFormat().format(selectedCoupon?.amount)}折减${if (priceInfo?.coupon_discount?.endsWith(".0") == true) priceInfo?.coupon_discount?.split(".")?.get(0) else priceInfo?.coupon_discount}元"
                    else -> ""
                }
            } else {
                when (selectedCoupon?.coupon_type) {
                    1 -> "立减${if (selectedCoupon?.discount_amount?.endsWith(".0") == true) selectedCoupon?.discount_amount?.split(".")?.get(0) else selectedCoupon?.discount_amount}元"
                    2 -> "${getDecimalFormat().format(selectedCoupon?.amount)}折减${if (selectedCoupon?.discount_amount?.endsWith(".0") == true) selectedCoupon?.discount_amount?.split(".")?.get(0) else selectedCoupon?.discount_amount}元"
                    else -> ""
                }
            }).apply {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = this
            }

            // The recommended tag is shown only when the coupon has an id and is_recommend equals
            // 1.
            if (selectedCoupon?.couponID != null && (selectedCoupon?.is_recommend?.let { it == 1 } == true)) {
                findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.VISIBLE
            } else findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            // With no selection, the text is cleared so the hint shows. A hint containing 无可用
            // means nothing is available and is drawn grey. A count hint uses the theme color.
            getCouponHint().apply {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint = this
                if (this.contains("无可用")) {
                    findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(getColorFromRID(R.color.color_999999_to_888888))
                } else {
                    findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(getColorFromRID(R.color.color_main_theme))
                }

            }
        }
    }

    /**
     * Mirrors updateCouponText for red packets, reading red_envelope_discount and the red packet's
     * own fields with the same ".0" trimming and type rules.
     */
    fun updateRedPacketText() {
        if (selectedRedPacket != null) {
            (if (priceInfo?.red_envelope_discount != null && priceInfo?.red_envelope_discount?.isNotEmpty() == true) {
                when (selectedRedPacket?.coupon_type) {
                    1 -> "立减红包${if (priceInfo?.red_envelope_discount?.endsWith(".0") == true) priceInfo?.red_envelope_discount?.split(".")?.get(0) else priceInfo?.red_envelope_discount}元"
                    2 -> "${getDecimalFormat().format(selectedRedPacket?.amount)}折红包减${if (priceInfo?.red_envelope_discount?.endsWith(".0") == true) priceInfo?.red_envelope_discount?.split(".")?.get(0) else priceInfo?.red_envelope_discount}元"
                    else -> ""
                }
            } else {
                when (selectedRedPacket?.coupon_type) {
                    1 -> "立减红包${if (selectedRedPacket?.discount_amount?.endsWith(".0") == true) selectedRedPacket?.discount_amount?.split(".")?.get(0) else selectedRedPacket?.discount_amount}元"
                    2 -> "${getDecimalFormat().format(selectedRedPacket?.amount)}折红包减${if (selectedRedPacket?.discount_amount?.endsWith(".0") == true) selectedRedPacket?.discount_amount?.split(".")?.get(0) else selectedRedPacket?.discount_amount}元"
                    else -> ""
                }
            }).apply {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = this
            }

            if (selectedRedPacket?.couponID != null && (selectedRedPacket?.is_recommend?.let { it == 1 } == true)) {
                findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.VISIBLE
            } else findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.GONE
            getRedPacketHint().apply {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = ""
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).hint = this
                if (this.contains("无可用")) {
                    findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(getColorFromRID(R.color.color_999999_to_888888))
                } else {
                    findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(getColorFromRID(R.color.color_main_theme))
                }
            }
        }
    }

    /**
     * Builds the red packet hint from red_envelope_number, e.g. 3 gives "3个可用". With no quote, no
     * coupon list, a null number or a count of 0, it returns the no-available text.
     */
    private fun getRedPacketHint(): String {
        val redCount = if (priceInfo != null && priceInfo?.smart_coupon_list != null) priceInfo?.smart_coupon_list?.red_envelope_number?.toInt() else 0
        redCount?.apply {
            return if (this > 0) "${this}个可用" else "无可用红包"
        }
        return "无可用红包"
    }

    /**
     * Returns the first coupon marked is_recommend == 1, or null when none is marked or the list
     * is missing.
     */
    private fun findRecommendedCoupon(): CouponListItemModel? {
        return priceInfo?.smart_coupon_list?.coupon_list?.firstOrNull { it.is_recommend == 1 }
    }

    fun findRecommendedRedEnvelope(): CouponListItemModel? {
        return priceInfo?.smart_coupon_list?.red_envelope_list?.firstOrNull { it.is_recommend == 1 }
    }

    /**
     * Same counting rule as getRedPacketHint, using available_number and the 张 unit. Before any
     * quote it returns the no-available text.
     */
    private fun getCouponHint(): String {
        val couponCount = if (priceInfo != null && priceInfo?.smart_coupon_list != null) priceInfo?.smart_coupon_list?.available_number?.toInt() else 0
        couponCount?.apply {
            return if (this > 0) "${this}张可用" else "无可用优惠券"
        }
        return "无可用优惠券"
    }

    //展示优惠数据和价格
    @SuppressLint("SetTextI18n")
    fun showPriceInfo(model: PublishPriceInfoModel) {
        findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).visibility = View.VISIBLE
        // The listener is rebound on every quote. It reads protocolState at tap time, so the
        // toggle stays correct across quotes.
        findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setOnClickListener {
            if ((protocolState + 1) % 2 == 0) {
                showExpandedPriceDetail()
            } else {
                collapsePriceDetail()
            }
        }
        // Empty price fields become "0". Otherwise they are parsed and reformatted with
        // getDecimalFormat, so both prices are compared and shown in the same format.
        shopPayPrice = if (model.shop_pay_price.isEmpty()) "0" else getDecimalFormat().format(model.shop_pay_price.toDouble())
        userMoney = if (model.user_money.isEmpty()) "0" else getDecimalFormat().format(model.user_money.toDouble())
        if (CacheManager.isShop()) {
            findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "$shopPayPrice" + "元"
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.VISIBLE
            // Shop accounts see the shop price with weight and distance, and the surcharge tip and
            // line stay hidden.
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).text = "${model.weight}   ${model.distance}"
            findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.GONE
            findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.GONE
        } else if (CacheManager.isNewSBBusiness()) {
            findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "$userMoney" + "元"
            if (model.weight.isEmpty() && model.distance.isEmpty()) findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.GONE else findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).text = "${model.weight}   ${model.distance}"

            // When explosion_order_content is present, the surcharge tip replaces the
            // struck-through original price.
            if (model.explosion_order_content.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility = View.GONE
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.VISIBLE
                findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).text = model.explosion_order_content.toString()
            } else {
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.GONE
                findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.GONE
                // The original price is struck through only when the two formatted strings differ.
                // For example, shop "15" and user "12" shows 12元 with 15元 struck out, while equal
                // strings hide it.
                if (shopPayPrice != userMoney) {
                    val spannableString = SpannableString(shopPayPrice + "元")
                    spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, 0)
                    findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).text = spannableString
                } else findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility = View.GONE
            }


        }
        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).run { bindOneClickActivity(this@OneClickPublishActivity); setPriceInfo(model) }
    }

    /**
     * Opens the price detail and sets protocolState to 0, so the next tap collapses it. showDetail
     * runs only on the first expand after a collapse, while expand() runs on every call.
     */
    private fun showExpandedPriceDetail() {
        findViewById<ConstraintLayout>(R.id.view_mainpage_protocol_oneclick).setBackgroundResource(R.color.white)
        protocolState = 0
        if (!priceDetailShown) {
            priceDetailShown = true
            findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).showDetail(this)
        }
        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).expand()
    }

    /**
     * Restores the collapsed background and sets protocolState to 1. hideDetail runs only if the
     * detail was shown.
     */
    fun collapsePriceDetail() {
        findViewById<ConstraintLayout>(R.id.view_mainpage_protocol_oneclick).setBackgroundResource(R.drawable.bg_protocol)
        protocolState = 1
        if (priceDetailShown) {
            priceDetailShown = false
            findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).hideDetail(this)
        }
    }

    //从数据刷新选框部分
    @SuppressLint("SetTextI18n")
    private fun updateOrderInfoViews() {
        //选择物品
        if (selectedProductType != null) {
            // Stores "1" as the weight, not just for display. Later requests then send "1000"
            // grams, the same as the empty default.
            if (weight.isEmpty()) weight = "1"
            findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text = "${selectedProductType?.product_name} / $weight" + "公斤"
        }
        // Remote icons are loaded for every account type before the branch-specific rows are shown
        // or hidden.
        loadOrderSourceIcons()

        // SB accounts see the source, a pay row without its arrow, coupons and red packets. The KA
        // money rows are hidden, and insurance goes through updateInsuranceView.
        if (CacheManager.isNewSBBusiness()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_source).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_view_orderinfo_source).text = sourceName
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_view_orderinfo_pay_arrow).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).show()
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE
            updateInsuranceView()
            findViewById<TextView>(R.id.tv_view_orderinfo_time_title).text = "取件时间"
            // The tip row appears only when the cached is_open_order_tip equals "1". The same rule
            // applies in all three branches.
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility = if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
            // At this point priceInfo is still null, so the coupon and red packet rows show their
            // no-available hints until the first SB quote arrives.
            updateOrderValueViews()
        } else if (CacheManager.isSupplier()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility = if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
        } else if (CacheManager.isShop()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_source).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_view_orderinfo_source).text = sourceName
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).hide()
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility = if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the insurance row only when the selected type has is_has_insurance == 1, and fills it
     * when both value and fee are set.
     */
    private fun updateInsuranceView() {
        if (selectedProductType?.is_has_insurance == 1) findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).show() else findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()

        if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().isNotEmpty() && (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureFee().isNotEmpty())) {
            // The text is "￥", the value, three spaces, "￥", the fee, then 保费. With value "100",
            // the spaces sit at indexes 4, 5 and 6.
            val spannableStr = SpannableString("￥${findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue()}   ￥${findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureFee()}保费")
            // The span covers index value.length + 2 only, which is the middle space (index 5 for
            // "100"). A grey line image is drawn there, between value and fee.
            spannableStr.setSpan(
                    ImageSpan(this, R.drawable.line_grey_width2, ImageSpan.ALIGN_BASELINE),
                    findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().length + 2, findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).getInsureValue().length + 3,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = spannableStr
        } else {
            findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = ""
        }
    }

    //加载首页图标
    private fun loadOrderSourceIcons() {
        // Each icon is replaced only when its cached URL is non-empty. The same bundled drawable
        // serves as placeholder and error image.
        if (CacheManager.getIconOrderSource().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.icon_view_orderinfo_source), CacheManager.getIconOrderSource(), DisplayOption.create(R.drawable.icon_order_resource, R.drawable.icon_order_resource))
        if (CacheManager.getIconGoodsInfo().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_goods), CacheManager.getIconGoodsInfo(), DisplayOption.create(R.drawable.icon_home_cargo, R.drawable.icon_home_cargo))
        if (CacheManager.getIconWishTime().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_time), CacheManager.getIconWishTime(), DisplayOption.create(R.drawable.icon_home_time, R.drawable.icon_home_time))
        if (CacheManager.getIconPayType().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_pay), CacheManager.getIconPayType(), DisplayOption.create(R.drawable.icon_home_pay, R.drawable.icon_home_pay))
        if (CacheManager.getIconCoupon().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_coupon), CacheManager.getIconCoupon(), DisplayOption.create(R.drawable.icon_home_coupons, R.drawable.icon_home_coupons))
        // One insurance URL feeds both the normal and the SB insurance icons.
        if (CacheManager.getIconInsure().isNotEmpty()) {
            ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_insure), CacheManager.getIconInsure(), DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance))
            ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_insure_xb), CacheManager.getIconInsure(), DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance))
        }
        if (CacheManager.getIconOrderValue().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_ordervalue), CacheManager.getIconOrderValue(), DisplayOption.create(R.drawable.icon_home_bigorder, R.drawable.icon_home_bigorder))
        if (CacheManager.getIconDeclaredValue().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_decalrevalue), CacheManager.getIconDeclaredValue(), DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance))
        if (CacheManager.getIconCollectMoney().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_collect), CacheManager.getIconCollectMoney(), DisplayOption.create(R.drawable.icon_home_collection, R.drawable.icon_home_collection))
        if (CacheManager.getIconNotes().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_notes), CacheManager.getIconNotes(), DisplayOption.create(R.drawable.icon_home_remark, R.drawable.icon_home_remark))
        if (CacheManager.getIconTip().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_tip), CacheManager.getIconTip(), DisplayOption.create(R.drawable.icon_home_tip, R.drawable.icon_home_tip))
        if (CacheManager.getIconRedEnvelope().isNotEmpty()) ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_view_orderinfo_red_packet), CacheManager.getIconRedEnvelope(), DisplayOption.create(R.drawable.icon_home_red_packet, R.drawable.icon_home_red_packet))
    }

    //刷新地址
    @SuppressLint("SetTextI18n")
    private fun updateAddressViews() {
        // The sender arrow and the camera-order parts are always hidden here, in both branches.
        findViewById<ImageView>(R.id.iv_view_address_arrow_send).visibility = View.GONE
        findViewById<View>(R.id.line_bottom_camera).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layoutCameraOrder).visibility = View.GONE
        if (CacheManager.isShop()) {
            findViewById<TextView>(R.id.tv_address_send_addr).show()
            findViewById<TextView>(R.id.tv_address_send_addr).text = senderAddress
            // Shop accounts show contacts from the cached publish info. senderAddress holds the
            // shop name here.
            findViewById<TextView>(R.id.tv_address_send_info).text = "${CacheManager.getPublishInfoModel().contacts_name}  ${CacheManager.getPublishInfoModel().contacts_phone}".trim()
            // The layout params are edited in place so the contact line sits under the address,
            // aligned to its start.
            val params = findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.tv_address_send_addr
            params.startToStart = R.id.tv_address_send_addr
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
        } else if (CacheManager.isNewSBBusiness()) {
            findViewById<TextView>(R.id.tv_address_send_addr).show()
            // SB accounts append the house number after two spaces.
            findViewById<TextView>(R.id.tv_address_send_addr).text = senderAddress + "  " + senderHouseNumber
            findViewById<TextView>(R.id.tv_address_send_info).text = "$senderContact  $senderPhone".trim()
            val params = findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.tv_address_send_addr
            params.startToStart = R.id.tv_address_send_addr
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
        }
        findViewById<TextView>(R.id.tv_address_receive_addr).text = receiverAddress
        // An extension is shown after the phone with the 转 prefix. Without one, only name and
        // phone are shown.
        if (receiverExt.isNotEmpty()) findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName $receiverPhone 转$receiverExt" else findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName $receiverPhone"
        findViewById<View>(R.id.view_click_receiver).setOnClickListener {
            // Opens the receiver editor with every current receiver field. Its answer is handled
            // under ReceiverAddressInfoActivity.addressRequestCode.
            ReceiverAddressInfoActivity.start(
                this,
                receiverAddress,
                receiverDetailAddress,
                receiverLat,
                receiverLng,
                receiverName,
                receiverPhone,
                shopId,
                receiverExt
            )
        }
        findViewById<View>(R.id.view_click_abnormalInfo).setOnClickListener {
            showLogisticAbnormalDialog()
        }

    }

    /**
     * Title and message come from priceInfo.fail_detail_switch. Both are empty strings before any
     * SB quote or when the field is absent.
     */
    private fun showLogisticAbnormalDialog() {
        DialogBuilder.create(this)
            .setTitle(priceInfo?.fail_detail_switch?.title ?: "")
            .setDetail(priceInfo?.fail_detail_switch?.msg ?: "")
            .applyDefaultStyle()
            .addButton(DialogButton("我知道了", ButtonStyle.Primary) {
                it.dismiss()
            })
            .build().show()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 200) {
            when (requestCode) {
                4099 -> {
                    // The remark only changes what the next request sends, so no new quote is
                    // requested here.
                    remark = data?.getStringExtra(RemarkInputActivity.resultKey) ?: ""
                    findViewById<TextView>(R.id.tv_view_orderinfo_remark).text = remark
                }
                4100 -> {
                    // An empty answer clears both the label and the stored value. Otherwise the
                    // stored value gets the "元" suffix, e.g. "200" becomes "200元", and a new quote
                    // is requested.
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text = ""
                        orderValueText = ""
                    } else {
                        orderValueText = data.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text = data.getStringExtra("money_input_result") + "元"
                    }
                    refreshPrice()
                }
                4101 -> {
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text = ""
                        insuranceText = ""
                    } else {
                        insuranceText = data.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text = data.getStringExtra("money_input_result") + "元"
                    }
                    refreshPrice()
                }
                4102 -> {
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_collection).text = ""
                        collectionText = ""
                    } else {
                        collectionText = data.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_collection).text = data.getStringExtra("money_input_result") + "元"
                    }
                    refreshPrice()
                }
                //保价选择
                4115 -> {
                    // The insurance screen returns a serialized InsureSmallBModel. The value and
                    // fee are applied only when is_money_change is true. Otherwise both are
                    // cleared.
                    val insuranceModel = data?.getSerializableExtra(InsureSmallBActivity.resultKey) as InsureSmallBModel?
                    if (data?.getBooleanExtra("is_money_change", false) == true) {
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).setInsureValue(insuranceModel?.insureValue ?: "")
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).setInsureFee(insuranceModel?.insureFee ?: "")
                    } else {
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).setInsureValue("")
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).setInsureFee("")
                    }
                    // The row is redrawn before the quote so the new value shows at once. The
                    // quote then sends it as insured.
                    updateOrderValueViews()
                    refreshPrice()
                }
                4104 -> {
                    val targetStr = data?.getStringExtra("result_select_coupon") ?: ""
                    if (CacheManager.isNewSBBusiness()) {
                        // A manual pick sets preferenceType to "0". isCouponChanged stays false,
                        // so the next quote keeps this choice instead of the recommended one.
                        preferenceType = "0"
                        // An empty result means the user chose no coupon, so the selection is
                        // cleared.
                        if (targetStr.isEmpty()) selectedCoupon = null else {
                            selectedCoupon = Gson().fromJson(targetStr, CouponListItemModel::class.java)
                        }
                    }
                    updateOrderValueViews()
                    refreshPrice()
                }

                4120 -> {
                    val targetStr = data?.getStringExtra("result_select_coupon") ?: ""
                    if (CacheManager.isNewSBBusiness()) {
                        // Red packet picks follow the same rules as coupon picks: preferenceType
                        // becomes "0", and an empty result clears the selection.
                        preferenceType = "0"
                        if (targetStr.isEmpty()) selectedRedPacket = null else {
                            selectedRedPacket = Gson().fromJson(targetStr, CouponListItemModel::class.java)
                        }
                    }
                    updateOrderValueViews()
                    refreshPrice()
                }

                ReceiverAddressInfoActivity.addressRequestCode -> {
                    // Every receiver field is replaced from the result. Missing text becomes ""
                    // and missing coordinates become -1.0.
                    receiverAddress = data?.getStringExtra("result_addr") ?: ""
                    receiverDetailAddress = data?.getStringExtra("result_addr_detail") ?: ""
                    //获取经纬度数据
                    receiverLat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
                    receiverLng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
                    receiverName = data?.getStringExtra("result_name") ?: ""
                    receiverPhone = data?.getStringExtra("result_phone") ?: ""
                    receiverExt = data?.getStringExtra("result_ext") ?: ""
                    // The display joins address and detail with two spaces, and the contact line
                    // is trimmed.
                    findViewById<TextView>(R.id.tv_address_receive_addr).text = "$receiverAddress  $receiverDetailAddress"
                    if (receiverExt.isNotEmpty()) findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName  $receiverPhone 转$receiverExt".trim() else findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName  $receiverPhone".trim()
                    //接下来要进行重新定价，所以清除优惠券数据
                    selectedCoupon = null
                    // Both flags are re-armed and preferenceType is reset, so the next quote for
                    // the new address selects fresh recommendations.
                    isCouponChanged = true
                    preferenceType = "1"
                    selectedRedPacket = null
                    isRedPacketChanged = true
                    refreshPrice()
                }

                // A 200 result under request code 290 closes this screen.
                290 -> finish()
            }
        }
    }

    /**
     * Looks up coordinates for the record's address within cityName through AMap's GeocodeSearch.
     * The answer arrives asynchronously in the listener.
     */
    private fun geocodeReceiverAddress(data: OneClickUserModel) {
        val query = GeocodeQuery(data.address, cityName)

        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                hideLoading()
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // Only code 1000 with at least one result is used, and the first match's
                // coordinates are stored. A 1000 with an empty list changes nothing, and any other
                // code logs and shows a failure toast.
                if (rCode == 1000) {
                    if (result != null && result.geocodeAddressList != null
                        && result.geocodeAddressList.size > 0
                    ) {
                        val geoAddress = result.geocodeAddressList[0]

                        receiverLat = geoAddress.latLonPoint.latitude
                        receiverLng = geoAddress.latLonPoint.longitude
                        geoAddress.adcode
                        refreshPrice()

                    }
                } else {
                    Log.e("dev", "经纬度反查失败")
                    ToastManager.getInstance().show("获取地址信息失败")
                }
            }
        })
        // Starts the forward lookup. Nothing here waits for it, and the callback requests a new
        // price once coordinates are found.
        geocoderSearch.getFromLocationNameAsyn(query)
    }

    //店商品刷COUPON等
    fun updateOrderValueViews() {
        // SB accounts refresh the coupon, red packet and insurance rows from the current
        // selections and priceInfo.
        if (CacheManager.isNewSBBusiness()) {
            updateCouponText()
            updateRedPacketText()
            updateInsuranceView()
        } else if (CacheManager.isShop() && selectedProductType != null) {
            //加入大件判断
            if (selectedProductType?.hasBigPrice == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text = orderValueText
            } else findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
            if (selectedProductType?.hasInsurance == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text = insuranceText
            } else findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
            if (selectedProductType?.hasCollection == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_collection).text = collectionText
            } else findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE
        }
    }

    /**
     * Builds the marketing JSON sent with SB requests. It returns "" when nothing is selected, and
     * otherwise holds one coupon list and one red envelope list.
     */
    private fun buildMarketingDetailJson(coupon: CouponListItemModel?, redPacket: CouponListItemModel?): String {
        return if (coupon == null && redPacket == null) "" else {
            val marketingDetail = MarketingDetail(arrayListOf(), arrayListOf())
            coupon?.apply {
                // Amounts are multiplied by 100 and rounded to whole numbers: amount 8.5 becomes
                // "850" and max_amount 20.0 becomes "2000".
                marketingDetail.coupons.add(CouponItemDetail(this.couponID, this.coupon_type.toString(), this.coupon_title, (this.amount * 100).roundToInt().toString(), (this.max_amount * 100).roundToInt().toString()))
            }
            redPacket?.apply {
                marketingDetail.red_envelopes.add(CouponItemDetail(this.couponID, this.coupon_type.toString(), this.coupon_title, (this.amount * 100).roundToInt().toString(), (this.max_amount * 100).roundToInt().toString()))
            }
            Gson().toJson(marketingDetail)
        }
    }

    /**
     * Returns coupon state to its defaults: both auto-select flags off, preferenceType "1", and
     * the surcharge tip and line hidden. onDestroy calls it.
     */
    fun resetCouponState() {
        isCouponChanged = false
        preferenceType = "1"
        isRedPacketChanged = false
        findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.GONE
        findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.GONE
    }

    companion object {
        /**
         * Callers pass the receiver record as JSON. It travels in the "oneclickdata" extra that
         * loadOrderData parses into OneClickUserModel.
         */
        fun start(mContext: FragmentActivity, dataSource: String) {
            val intent = Intent(mContext, OneClickPublishActivity::class.java)
            intent.putExtra("oneclickdata", dataSource)
            mContext.startActivity(intent)
        }
    }
}
