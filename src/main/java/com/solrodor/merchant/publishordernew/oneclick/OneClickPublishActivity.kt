/*
 * Prefills a delivery order from a JSON payload handed over in the launching intent, quotes it and
 * publishes it. initData reads the sender from CacheManager and the receiver from the parsed
 * OneClickUserModel, then requestPrice asks the server for a quote, which bindPriceInfo and the
 * refresh methods push into the views. Sub-screens for coupons, remarks, amounts, insurance and
 * the receiver are started for a result, and onActivityResult writes their answers into the shared
 * fields and re-quotes. submitOrderAction builds the order from those same fields. Every step
 * branches on CacheManager.isNewSBBusiness() versus isShop, which pick different tasks, payloads and
 * visible rows.
 */
package com.solrodor.merchant.publishordernew.oneclick

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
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
import com.solrodor.merchant.common.decimalFormat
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
import com.solrodor.merchant.mainpagenew.view.OrderInfoListener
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
import com.solrodor.merchant.publishordernew.wheel.FetTimeSBWheel
import com.solrodor.merchant.publishordernew.wheel.FetchTimeWheel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel
import com.solrodor.merchant.shunshoufu.CashierNewActivity
import com.solrodor.network.RequestManager
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.solrodor.utils.StringUtils
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import com.solrodor.merchant.common.centIntToStrYuan

/**
 * Order state lives in the fields below, not in the views. Every quote and the final submit read
 * the fields at call time, so an edit must reach its field before requestPrice runs, or the server
 * prices the old values. showLoading is paired with dismissLoading, which is called from each
 * request listener's onFinish.
 */
class OneClickPublishActivity : BaseActivity() {
    /**
     * Released in onDestroy when it has been set.
     */
    internal var priceDetailView: OrderInfoListener? = null
    /**
     * Holds the last quote from the SB branch of requestPreOrder; the shop branch binds its quote
     * to the views without storing it here. The coupon and red envelope pickers, the hint texts,
     * the abnormal-address banner and its dialog all read this field. Until the first SB quote
     * returns they see null and fall back to their empty cases.
     */
    private var priceInfo: PublishPriceInfoModel? = null
    var coupon: CouponListItemModel? = null //选中的优惠券
    var redEnvelope: CouponListItemModel? = null //选中的红包
    /**
     * These are one-shot flags. While one is true, the next successful SB quote replaces coupon or
     * redEnvelope with the item the server marks is_recommend == 1, or with null if there is none,
     * and then clears the flag. initData sets both when a receiver address is present, and a new
     * receiver address sets them again.
     */
    var autoSelectCoupon = false
    var autoSelectRedEnvelope = false

    internal lateinit var typeAndWeightWheel: ProductTypeWheel
    internal lateinit var fetchTimeWheel: FetchTimeWheel
    internal lateinit var sbTimeWheel: FetTimeSBWheel

    /**
     * Tracks whether the price detail panel is open, so that showPriceInfo and hidePriceInfo each
     * run only on a real change. pageState decides which way the detail button toggles; it starts
     * at 1, collapsed.
     */
    private var priceDetailExpanded = false

    /**
     * Parsed from the intent JSON in initData. Because it is lateinit, reading it before initData
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var userModel: OneClickUserModel
    /**
     * The selected product type. initData takes the first entry of the cached product list, and
     * requests fall back to that first entry, or to 0, while this is null.
     */
    internal var productType: ProductTypeModel? = null
    private var defaultProductType: ProductTypeModel? = null
    /**
     * The shop tasks send pickupTime as the wish fetch time.
     */
    internal var pickupTime = 0L //计划取件时间
    /**
     * The SB tasks send customTime only when immediate is false; otherwise they send the current
     * server time.
     */
    internal var customTime = 0L //自定义取件时间
    /**
     * Weight in kilograms as text. Requests send it in grams: "2.5" becomes 2500 and an empty
     * value becomes 1000. updateOrderInfoViews sets it to "1" once a product type exists.
     */
    internal var weight = ""
    /**
     * Sent as _isInstructed by both the shop price task and the shop order task.
     */
    internal var autoAccept = true
    /**
     * The SB tasks send "1" or "0" for this flag. When it is true they stamp the wish time with
     * ServerTimeHelper's server time.
     */
    internal var immediate = true
    internal var pickupLabel = "立即取件"
    /**
     * The tip chosen in the tip popup, in cents as text ("" for none); the shop tasks send it as
     * gratuity_fee.
     */
    internal var tipSelect = ""
    /**
     * The product type the pickup time was chosen for; picking another type clears the time.
     */
    internal var lastSelectedCargoType: ProductTypeModel? = null
    private var remark = ""
    private var receiverAddress = ""
    private var receiverAddressDetail = ""
    /**
     * -1.0 means there is no coordinate yet. It is replaced from the payload, from the geocode
     * result or from the receiver address screen, whose missing extras also fall back to -1.0.
     */
    private var receiverLat = -1.0
    private var receiverLng = -1.0
    private var receiverName = ""
    private var receiverPhone = ""
    /**
     * The SB branch keeps the extension apart and sends it inside the receiver model. Other
     * accounts have it appended to receiverPhone in initData.
     */
    private var receiverExt = ""
    private var shopId = ""
    private var orderFrom = "" //订单来源
    private var thirdOrderType = "" //三方订单类型
    private var thirdOrderId = "" //三方订单ID
    private var cityName = ""
    private var senderName = ""
    private var senderAddress = " "
    private var senderAddressDetail = ""
    private var senderPhone = ""
    private var senderLat = -1.0
    private var senderLng = -1.0
    private var senderHouseNumber = ""
    /**
     * Only the SB tasks send this, as payType.code.
     */
    private var payType: MainPageOrderInfoView.PayType = MainPageOrderInfoView.PayType.OnlinePay //支付方式

    /**
     * bindPriceInfo formats both prices from each quote and uses "0" when the quote leaves them
     * empty. The shop view shows shopPayPrice. The SB view shows userMoney and strikes through
     * shopPayPrice when the two strings differ. The SB submit converts both with strYuanToCentInt.
     */
    private var shopPayPrice = ""
    private var userMoney = ""

    //界面状态（1收起 0展开）
    private var pageState = 1
    /**
     * Sent as the source note by the SB tasks and as _questionDescribe by the shop tasks;
     * onDestroy clears it.
     */
    private var sourceNote = ""
    //大额订单《价格、保价 代收》
    var bigOrderValue = ""
    /**
     * These three hold the entered amount with the 元 suffix that onActivityResult appends, so
     * input 200 gives "200元". The shop tasks send them exactly as stored.
     */
    var insuranceValue = ""
    var collectionValue = ""

    //优惠券选择模式，手动选择后为"0"
    var couponMode = "1"

    /**
     * The raw JSON from the "oneclickdata" extra, which initData parses into userModel.
     */
    var dataSource = ""

    companion object {
        /**
         * dataSource must be the JSON form of OneClickUserModel. initData parses it with Gson
         * during onCreate, so text that Gson cannot parse fails there.
         */
        fun start(mContext: FragmentActivity, dataSource: String) {
            val intent = Intent(mContext, OneClickPublishActivity::class.java)
            intent.putExtra("oneclickdata", dataSource)
            mContext.startActivity(intent)
        }
    }

    /**
     * setContentView must come before initData and initViews, because the quote path started by
     * initData and all of initViews look views up by id. initData runs before initViews so that
     * the address and order views are filled from the fields it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_click_publish)
        StatusBarHelper.translucent(this)
        StatusBarHelper.setStatusBarLightMode(this)
        initData()
        initViews()
    }

    /**
     * Sender fields come from CacheManager.getPublishInfoModel() and are filled only when that model
     * has at least one product type; otherwise they keep their defaults. Receiver fields come from
     * the intent payload, and the first quote is requested after both are set.
     */
    private fun initData() {
        cityName = CacheManager.getAccountInfoModel().city_name ?: ""
        CacheManager.getPublishInfoModel()?.let { publishInfoModel ->
            if (publishInfoModel.product_type_info?.size ?: 0 > 0 && publishInfoModel.product_type_info != null) {
                productType = publishInfoModel.product_type_info?.get(0)
                defaultProductType = productType
                lastSelectedCargoType = productType
                shopId = "${publishInfoModel.shop_id}"
                // SB accounts take the sender from default_address, with empty-string or 0.0
                // fallbacks. Shop accounts use the shop name as the address and parse address_lat
                // and address_lng as doubles.
                if (CacheManager.isNewSBBusiness()) {
                    senderAddress = publishInfoModel.default_address?.address ?: ""
                    senderHouseNumber = publishInfoModel.default_address?.house_number ?: ""
                    senderName = publishInfoModel.default_address?.shop_name ?: ""
                    senderPhone = publishInfoModel.default_address?.contacts_phone ?: ""
                    senderLat = publishInfoModel.default_address?.latitude ?: 0.0
                    senderLng = publishInfoModel.default_address?.longitude ?: 0.0
                } else if (CacheManager.isShop()) {
                    senderAddress = publishInfoModel.shop_name ?: ""
                    senderName = publishInfoModel.contacts_name ?: ""
                    senderPhone = publishInfoModel.contacts_phone ?: ""
                    senderLat = publishInfoModel.address_lat?.toDouble() ?: 0.0
                    senderLng = publishInfoModel.address_lng?.toDouble() ?: 0.0
                }
            }
        }

        // A missing extra becomes an empty string before parsing.
        dataSource = intent.getStringExtra("oneclickdata") ?: ""
        userModel = Gson().fromJson(dataSource, OneClickUserModel::class.java)
        // Coordinates are parsed only when both lat and lng are present. Otherwise an asynchronous
        // geocode of the address within cityName fills them later, and until it answers the fields
        // stay at -1.0.
        if (!userModel.lat.isNullOrEmpty() && !userModel.lng.isNullOrEmpty()) {
            receiverLat = userModel.lat?.toDouble() ?: 0.0
            receiverLng = userModel.lng?.toDouble() ?: 0.0
        } else {
            geocodeAddress(userModel)
        }
        receiverAddress = userModel.address ?: ""
        receiverName = userModel.name ?: ""
        // SB accounts keep the extension separate. Other accounts join the two strings with no
        // separator, so phone "123" and extNum "45" give "12345".
        if (CacheManager.isNewSBBusiness()) {
            receiverPhone = userModel.phone ?: ""
            receiverExt = userModel.extNum ?: ""
        } else {
            receiverPhone = (userModel.phone ?: "") + (userModel.extNum ?: "")
        }
        orderFrom = userModel.orderFrom ?: ""
        thirdOrderType = userModel.thirdFromOrderType ?: ""
        thirdOrderId = userModel.thirdOrderId

        if (receiverAddress.isNotEmpty()) {
            //第一进入该页面判断收件人地址是否为空，如果不为空则设置自动获取优惠券/红包
            autoSelectCoupon = true
            autoSelectRedEnvelope = true
        }
        // This runs last so that the quote sees every sender and receiver field set above,
        // together with the auto-select flags.
        requestPrice()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_mainpage_titlebar_person_oneclick).setOnClickListener {
            finish()
        }

        // A placeholder price and a hidden description stay until bindPriceInfo fills them from
        // the first quote.
        findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "——元"
        findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.GONE
        initAddressViews()
        //初始化orderinfo view
        updateOrderInfoViews()

        // The account's logistic_type picks the starting style of the publish button, the price
        // icon, the price line and the price texts. updatePublishButton later restyles them from
        // the logistic_type of each SB quote. Only the JINGJI style also applies the
        // server-configured button colors.
        if (CacheManager.isNewSBBusiness()) {
            val logisticType = CacheManager.getAccountInfoModel().logistic_type
            if (logisticType == AccountInfoModel.JINGJI) {
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setBackgroundResource(R.drawable.bg_btn_publish)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setTextColor(getColorFromRID(R.color.white))
                findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                    .setImageResource(R.drawable.icon_question_white)
                findViewById<View>(R.id.lineAddPriceOneClick)
                    .setBackgroundResource(R.drawable.line_puborder_addprice)
                setPriceTextColor(R.color.white)
                applyPublishButtonConfig()
            } else if (logisticType == AccountInfoModel.SHIXIAO) {
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setBackgroundResource(R.drawable.bg_btn_publish_logistic)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setTextColor(getColorFromRID(R.color.black))
                findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                    .setImageResource(R.drawable.icon_question_logistic)
                findViewById<View>(R.id.lineAddPriceOneClick)
                    .setBackgroundResource(R.drawable.line_puborder_addprice_logistic)
                setPriceTextColor(R.color.color_fbe08c)
            } else if (logisticType == AccountInfoModel.PINPAI) {
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setBackgroundResource(R.drawable.bg_btn_publish_pinpai)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
                findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                    .setTextColor(getColorFromRID(R.color.black))
                findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                    .setImageResource(R.drawable.icon_question_pinpai)
                findViewById<View>(R.id.lineAddPriceOneClick)
                    .setBackgroundResource(R.drawable.line_puborder_addprice_pinpai)
                setPriceTextColor(R.color.color_ffd2b2)
            }
            // The dot icons also follow the account type here; updateAddressAbnormal replaces them
            // once a quote arrives.
            setAddressIcons()
        }

        //查看价格明细
        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).bindOneClickActivity(this)

        //商品类型\重量选择
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_cargo).setOnClickListener(
                ProductTypeClickListener(this@OneClickPublishActivity))

        //取件时间
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_time).setOnClickListener(
                ServiceTimeClickListener(this@OneClickPublishActivity))

        //优惠券
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).setOnClickListener {
            // The coupon picker opens only for SB accounts, and only when the last quote carried a
            // non-empty coupon list. The current selection and the list travel as JSON extras, and
            // the pick comes back under request code 4104.
            if (CacheManager.isNewSBBusiness() && priceInfo?.smart_coupon_list != null &&
                    priceInfo?.smart_coupon_list?.coupon_list?.isEmpty() != true) {
                val gson = Gson()
                val intent = Intent(this@OneClickPublishActivity, CouponChooseActivity::class.java)
                val sSelectCouponListItem = gson.toJson(coupon)
                val sCouponList = gson.toJson(priceInfo?.smart_coupon_list?.coupon_list)
                if (!sSelectCouponListItem.isNullOrEmpty()) {
                    intent.putExtra("intent_select_coupon", sSelectCouponListItem)
                }
                intent.putExtra("intent_coupon_listmodel", sCouponList)
                startActivityForResult(intent, 4104)
            }
        }

        //红包
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).setOnClickListener {
            // Unlike the coupon picker, the red envelope picker opens for any SB account. A
            // missing list is sent as an empty string, and intent_redpacket_type switches the
            // picker to red envelopes. The answer returns under 4120.
            if (CacheManager.isNewSBBusiness()) {
                val gson = Gson()
                val intent = Intent(this@OneClickPublishActivity, CouponChooseActivity::class.java)
                val sSelectRedPacketListItem = gson.toJson(redEnvelope)
                val sRedpacketList = if (priceInfo?.smart_coupon_list != null && priceInfo?.smart_coupon_list?.red_envelope_list != null) {
                    gson.toJson(priceInfo?.smart_coupon_list?.red_envelope_list)
                } else {
                    ""
                }
                if (!sSelectRedPacketListItem.isNullOrEmpty()) {
                    intent.putExtra("intent_select_coupon", sSelectRedPacketListItem)
                }
                intent.putExtra("intent_coupon_listmodel", sRedpacketList)

                intent.putExtra("intent_redpacket_type", true)
                startActivityForResult(intent, 4120)
            }
        }

        //备注信息
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_remark).setOnClickListener {
            // The current remark is handed over so the input starts from it; 4099 brings the new
            // text back.
            val intent =  Intent(this@OneClickPublishActivity, RemarkInputActivity::class.java)
            intent.putExtra("remark" , remark)
            startActivityForResult(intent, 4099)
        }

        //大额订单
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).setOnClickListener {
            // MoneyInputActivity receives its mode through a static setter rather than an intent
            // extra, so the setter must run right before each launch. Codes 4100, 4101 and 4102
            // map the result back to bigOrderValue, insuranceValue and collectionValue.
            val intent = Intent(this@OneClickPublishActivity, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BIGORDER
            startActivityForResult(intent, 4100)
        }

        //保价
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).setOnClickListener {
            val intent = Intent(this@OneClickPublishActivity, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BAOJIA
            startActivityForResult(intent, 4101)
        }

        //代收
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).setOnClickListener {
            val intent = Intent(this@OneClickPublishActivity, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.DAISHOU
            startActivityForResult(intent, 4102)
        }

        //加小费
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).setOnClickListener (
                TipClickListener(this@OneClickPublishActivity))

        //保价 《sb》
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).setOnClickListener {
            if (CacheManager.isNewSBBusiness()) {
                // Passes the product type and the current insured value and fee from the order
                // info view. The 4115 branch of onActivityResult reads the answer through
                // InsureSmallBActivity.moneyExtraKey.
                InsureSmallBActivity.startFromActivity(
                    this@OneClickPublishActivity,
                    productType,
                    findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue,
                    findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee
                )
            }
        }

        findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
            .setOnClickListener {
                submitOrderAction()
            }
    }

    //按配置设置发单按钮的文字颜色与背景
    private fun applyPublishButtonConfig() {
        // The text color comes from CacheManager.getColorTvpubOrder(), which must be a string
        // Color.parseColor accepts, or white when that is empty. With a configured icon, Glide
        // loads the background and sets it when the image is ready, so the previous background
        // stays until then. Without an icon, the default drawable is set at once.
        val textColor = if (CacheManager.getColorTvpubOrder().isNotEmpty()) {
            Color.parseColor(CacheManager.getColorTvpubOrder())
        } else {
            getColorFromRID(R.color.white)
        }
        val model = CacheManager.getInformModel().icon_list
        if (model?.iconPubOrder != null) {
            Glide.with(this).asDrawable().load(model.iconPubOrder).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).background = resource
                }
            })
        } else {
            //默认颜色
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setBackgroundResource(R.drawable.bg_btn_publish)
        }
        findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextColor(textColor)
    }

    /**
     * Clears the three shop amounts and their labels; the cleared values reach the server only
     * with the next requestPrice.
     */
    private fun resetAmountViews() {
        bigOrderValue = ""
        collectionValue = ""
        insuranceValue = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder)?.text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_insurance)?.text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_collection)?.text = ""
    }

    /**
     * Shows loading, builds the order from the current fields and sends it with the account's
     * create task; each listener's onFinish dismisses loading whatever the outcome. The SB branch
     * nests sender, receiver and order data as JSON strings, while the shop branch passes flat
     * named fields.
     */
    private fun submitOrderAction() {
        if (CacheManager.isNewSBBusiness() || CacheManager.isShop()) showLoading()
        if (CacheManager.isNewSBBusiness()) {
            val senderDetail = PublishAddressDetailInfoDataModel(senderAddress, "", senderAddressDetail)
            val senderModel = PublishAddressInfoDataModel(senderDetail, senderName, senderPhone, "$senderLat", "$senderLng")
            // The submit sends receiverAddressDetail with the receiver, whereas requestPreOrder
            // sends an empty detail.
            val receiverDetail = PublishAddressDetailInfoDataModel(receiverAddress, "", receiverAddressDetail)
            val receiverModel = PublishAddressInfoDataModel(receiverDetail, receiverName, receiverPhone, "$receiverLat", "$receiverLng", receiverExt)

            // Both prices are the formatted strings stored by the last bindPriceInfo, converted by
            // strYuanToCentInt. Before any quote arrives they are empty strings.
            val _goodsPayPrice = "${strYuanToCentInt(shopPayPrice)}"
            val _goodsProductType = "${productType?.product_type}"//产品类型
            val _goodsWeight = "${if (!weight.isEmpty()) (weight.toDouble() * 1000).toInt() else 1000}"//重量
            val _immediate = if (immediate) "1" else "0"
            // Immediate orders take the current server time; scheduled orders send customTime.
            val _wishTime = if (immediate) "${ServerTimeHelper.instance.getServerTime()}" else "${customTime}"
            val _userPrice = "${strYuanToCentInt(userMoney)}"
            val _payType = payType.code
            // moneyToFen converts the insured value only when one is present; otherwise an empty
            // string is sent.
            val _insurePrice = if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue.isEmpty()) "" else moneyToFen(findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue)
            val _sourceNote = if (sourceNote.isEmpty()) "" else sourceNote

            val orderInfoModel = PublishOrderDataDetailSBDataModel(_goodsPayPrice, _goodsProductType, _goodsWeight, _immediate, "", _wishTime, remark, _userPrice, _payType, _insurePrice, _sourceNote)
            // buildMarketingDetailJson gives an empty string when neither a coupon nor a red
            // envelope is selected.
            RequestManager.getInstance().request(
                SBCreateOrderTask(
                    cityName,
                    Gson().toJson(senderModel),
                    Gson().toJson(receiverModel),
                    Gson().toJson(orderInfoModel),
                    buildMarketingDetailJson(coupon, redEnvelope),
                    orderFrom,
                    thirdOrderId,
                    thirdOrderType
                )
            ).subscribe(object : MerchantOnSubscriberListener<PublishOrderResultModel>(this, PublishOrderResultModel::class.java) {
                override fun onResultSuccess(model: PublishOrderResultModel) {
                    // A changed price does not publish the order. The dialog re-quotes, and the
                    // user must press publish again.
                    if (model.hasPriceChanged == true) {
                        showPriceChangedDialog()
                    } else {
                        onStatEvent(this@OneClickPublishActivity, StatEvent.oneclick_publish_suc)
                        // When payment is needed, the cashier screen opens and this screen stays.
                        // Otherwise a toast confirms the order and the screen closes.
                        if (model.needPay == true) { //需要支付
                            CashierNewActivity.start(this@OneClickPublishActivity, model.process_id ?: "", model.prepay_bill_id ?: "")
                        } else {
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
            // Weight converts to grams exactly as in the SB branch.
            val _goodsWeight = "${if (!weight.isEmpty()) (weight.toDouble() * 1000).toInt() else 1000}"//重量
            val _shopId = shopId
            val _recLat = "$receiverLat"
            val _recLng = "$receiverLng"
            val _recName = receiverName
            val _recPhone = receiverPhone
            // Address and detail are joined with no separator, so "A" and "B" give "AB".
            val _recDeliveryAddress = "$receiverAddress$receiverAddressDetail"
            val _goodsProductType = "${productType?.product_type}"//产品类型
            val _goodsDelcaredPrice = bigOrderValue
            val _goodsInsurePrice = insuranceValue
            val _goodsCollectionPrice = collectionValue
            val _isInstructed = autoAccept
            val _wishFetchTime = "${pickupTime}"
            val _userRemark = remark
            // In this task orderFrom goes out as _recThirdOrderType and thirdOrderType as
            // _recFromOrderType.
            val _recThirdOrderType = orderFrom
            val _recThirdOrderId = thirdOrderId
            val _recFromOrderType = thirdOrderType
            val _questionDescribe = if (sourceNote.isEmpty()) "" else sourceNote

            RequestManager.getInstance().request(PublishKAOrderTask(shop_id = _shopId ,user_lat = _recLat ,user_lng = _recLng ,user_name = _recName,user_address = _recDeliveryAddress,user_phone = _recPhone,product_weight = _goodsWeight ,product_type = _goodsProductType ,product_total_price = _goodsDelcaredPrice ,insurance_price = _goodsInsurePrice ,collection_price = _goodsCollectionPrice ,isASAP = _isInstructed ,expect_time = _wishFetchTime ,remark = _userRemark ,order_third_from = _recThirdOrderType,orderId = _recThirdOrderId,thirdFromOrderType = _recFromOrderType ,gratuity_fee = tipSelect)).subscribe(object : MerchantOnSubscriberListener<PublishOrderResultModel>(this, PublishOrderResultModel::class.java) {
                // Shop orders have no payment step. Success shows a toast and closes the screen
                // unless the price changed.
                override fun onResultSuccess(model: PublishOrderResultModel) {
                    if (model.hasPriceChanged == true) {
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
        // Clears session state before super.onDestroy, so the views that resetOrderState touches
        // can still be looked up.
        sourceNote = ""
        if (priceDetailView != null) {
            priceDetailView?.dismiss()
        }

        resetOrderState()
        super.onDestroy()
    }

    private fun showPriceChangedDialog() {
        // The dialog's only button dismisses it and runs requestPreOrder again, so the shown price
        // catches up with the server before another submit.
        DialogBuilder.create(this)
                .setMessage(getString(R.string.price_change_info))
                .addButton(
                        DialogButton(
                                "我知道了",
                                ButtonStyle.Primary,
                                {
                                    it.dismiss()
                                    requestPreOrder()
                                }
                        )
                )
                .build()
                .show()
    }

    internal fun requestPrice() {
        // Every re-quote in this class goes through here.
        requestPreOrder()
    }

    private fun requestPreOrder() {
        // Asks for a quote built from the current fields and binds the result; accounts in neither
        // branch get no request. The SB branch sends the coupon and red envelope selection. On
        // success it refreshes the price, the address banner, the button style, the coupon texts
        // and the insurance line. The shop branch binds the price and refreshes the amount rows.
        if (CacheManager.isNewSBBusiness()) {
            showLoading()
            val senderDetail = PublishAddressDetailInfoDataModel(senderAddress, "", senderAddressDetail)
            val senderModel = PublishAddressInfoDataModel(senderDetail, senderName, senderPhone, "$senderLat", "$senderLng")
            // The quote sends an empty receiver detail.
            val receiverDetail = PublishAddressDetailInfoDataModel(receiverAddress, "", "")
            val receiverModel = PublishAddressInfoDataModel(receiverDetail, receiverName, receiverPhone, "$receiverLat", "$receiverLng", receiverExt)

            // Falls back to the first cached product type, then to 0. With productType null and a
            // cached list whose first entry has product_type 3, "3" is sent.
            val _goodsProductType = "${productType?.product_type
                    ?: if (CacheManager.getPublishInfoModel().product_type_info != null) CacheManager.getPublishInfoModel().product_type_info?.get(0)?.product_type else 0}"
            val _goodsWeight = "${if (!weight.isEmpty()) (weight.toDouble() * 1000).toInt() else 1000}"//重量
            val _immediate = if (immediate) "1" else "0"
            val _wishTime = if (immediate) "${ServerTimeHelper.instance.getServerTime()}" else "${customTime}"
            val _userRemark = remark
            val _payType = payType.code
            val _sourceNote = if (sourceNote.isEmpty()) "" else sourceNote
            val _insurePrice = if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue.isEmpty()) "" else moneyToFen(findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue)

            // Pay price and user price are left empty because the quote produces them.
            val orderInfoModel = PublishOrderDataDetailSBDataModel("", _goodsProductType, _goodsWeight, _immediate, "", _wishTime, _userRemark, "", _payType, _insurePrice, _sourceNote)
            // couponMode is "1" until a manual pick sets it to "0". Together with the marketing
            // JSON, it tells the server which selection to price.
            RequestManager.getInstance().request(SBPreOrderTask(cityName, Gson().toJson(senderModel), Gson().toJson(receiverModel), Gson().toJson(orderInfoModel), buildMarketingDetailJson(coupon, redEnvelope), couponMode, thirdOrderType)).subscribe(object : MerchantOnSubscriberListener<PublishPriceInfoModel>(this, PublishPriceInfoModel::class.java) {
                override fun onResultSuccess(model: PublishPriceInfoModel) {
                    // bindPriceInfo reads the new model directly, but the calls after the
                    // assignment read priceInfo, so the assignment must stay ahead of them.
                    bindPriceInfo(model)
                    priceInfo = model
                    updateAddressAbnormal()
                    updatePublishButton()
                    refreshCouponInfo()
                    refreshRedEnvelopeInfo()

                    // Auto-select runs after the refresh calls and before updateOrderInfoFields,
                    // so the texts show the picked item. That item is first sent to the server by
                    // the next quote or by the submit.
                    if (autoSelectCoupon) {
                        coupon = findRecommendedCoupon()
                        autoSelectCoupon = false
                    }
                    if (autoSelectRedEnvelope) {
                        redEnvelope = findRecommendedRedEnvelope()
                        autoSelectRedEnvelope = false
                    }
                    // The quote's insured_fee replaces the fee in the order info view, and
                    // updateOrderInfoFields redraws the insurance line from it.
                    findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee = model.insured_fee ?: ""
                    updateOrderInfoFields()
                }

                override fun onResultFailure(model: MotherModel<PublishPriceInfoModel>) {
                    // Shows the server's errmsg as a long toast when there is one; otherwise it
                    // shows the generic network error string.
                    if (!StringUtils.isEmpty(model.errmsg)) {
                        showCenterToastLong(model.errmsg!!)
                    } else {
                        showCenterToast(getStringFromRID(R.string.common_net_error))
                    }
                }

                override fun onFinish() {
                    hideLoading()
                }
            })
        } else if (CacheManager.isShop()) {
            // The shop branch leaves priceInfo untouched, so coupon, banner and button logic stay
            // on their SB-only paths.
            showLoading()
            val _productType = "${productType?.product_type
                    ?: if (CacheManager.getPublishInfoModel().product_type_info != null) CacheManager.getPublishInfoModel().product_type_info?.get(0)?.product_type else 0}"
            val _goodsWeight = "${if (!weight.isEmpty()) (weight.toDouble() * 1000).toInt() else 1000}"//重量
            val _shopId = shopId
            val _recLat = "$receiverLat"
            val _recLng = "$receiverLng"
            val _goodsDelcaredPrice = bigOrderValue
            val _goodsInsurePrice = insuranceValue
            val _goodsCollectionPrice = collectionValue
            val _isInstructed = autoAccept
            val _wishFetchTime = "$pickupTime"
            val _recThirdOrderType = thirdOrderType
            val _questionDescribe = if (sourceNote.isEmpty()) "" else sourceNote

            RequestManager.getInstance().request(PublishKAPriceTask(shop_id = _shopId,user_lat = _recLat,user_lng = _recLng,product_weight = _goodsWeight,product_type = _productType,product_total_price = _goodsDelcaredPrice,insurance_price = _goodsInsurePrice,collection_price = _goodsCollectionPrice,isASAP = _isInstructed,expect_time = _wishFetchTime,third_from_order_type = _recThirdOrderType, gratuity_fee = tipSelect)).subscribe(object : MerchantOnSubscriberListener<PublishPriceInfoModel>(this, PublishPriceInfoModel::class.java) {
                override fun onResultSuccess(model: PublishPriceInfoModel) {
                    bindPriceInfo(model)
                    updateOrderInfoFields()
                }

                override fun onFinish() {
                    hideLoading()
                }
            })
        }
    }

    private fun updateAddressAbnormal() {
        // Compares the quote's logistic_type with OrderProductType values to choose the send and
        // receive dot icons and the abnormal-address banner. JINGJI hides the banner. The two
        // DOWNJINGJI types show it only when fail_demotion_msg is non-empty and otherwise leave
        // its visibility unchanged. SHIXIAO and PINPAI hide it. A value that matches none of these
        // changes nothing.
        if (priceInfo?.logistic_type == OrderProductType.JINGJI.value) {
            //不显示异常地址提示
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()

            setAddressDotIcons(
                R.drawable.icon_order_address_product_jingji,
                R.drawable.icon_home_receive
            )
        } else if (priceInfo?.logistic_type == OrderProductType.SHIXIAODOWNJINGJI.value ||
            priceInfo?.logistic_type == OrderProductType.PINPAIDOWNJINGJI.value) {
            setAddressDotIcons(
                R.drawable.icon_order_address_product_jingji,
                R.drawable.icon_home_receive
            )

            if (!priceInfo?.fail_demotion_msg.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).show()
                findViewById<View>(R.id.linePageAddrAbormalInfo).show()
                findViewById<TextView>(R.id.tvPageAddrAbnormalInfo).text = priceInfo?.fail_demotion_msg
            }
        } else if (priceInfo?.logistic_type == OrderProductType.SHIXIAO.value) {
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
            setAddressDotIcons(
                R.drawable.icon_order_address_product_shixiao,
                R.drawable.icon_order_receive_shixiao
            )
        } else if (priceInfo?.logistic_type == OrderProductType.PINPAI.value) {
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
            setAddressDotIcons(
                R.drawable.icon_order_address_product_pinpai,
                R.drawable.icon_order_receive_pinpai
            )
        }
    }

    private fun updatePublishButton() {
        // Restyles the publish area from the quote's logistic_type. JINGJI, both DOWNJINGJI types
        // and any unmatched value share the white style plus applyPublishButtonConfig. SHIXIAO and
        // PINPAI use their own drawables and price colors without the server config.
        val productType = priceInfo?.logistic_type
        if (productType == OrderProductType.JINGJI.value || productType == OrderProductType.SHIXIAODOWNJINGJI.value ||
            productType == OrderProductType.PINPAIDOWNJINGJI.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setBackgroundResource(R.drawable.bg_btn_publish)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setTextColor(getColorFromRID(R.color.white))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                .setImageResource(R.drawable.icon_question_white)
            findViewById<View>(R.id.lineAddPriceOneClick)
                .setBackgroundResource(R.drawable.line_puborder_addprice)
            setPriceTextColor(R.color.white)
            applyPublishButtonConfig()
        } else if (productType == OrderProductType.SHIXIAO.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setBackgroundResource(R.drawable.bg_btn_publish_logistic)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                .setImageResource(R.drawable.icon_question_logistic)
            findViewById<View>(R.id.lineAddPriceOneClick)
                .setBackgroundResource(R.drawable.line_puborder_addprice_logistic)
            setPriceTextColor(R.color.color_fbe08c)
        } else if (productType == OrderProductType.PINPAI.value) {
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setBackgroundResource(R.drawable.bg_btn_publish_pinpai)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setTextColor(getColorFromRID(R.color.black))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                .setImageResource(R.drawable.icon_question_pinpai)
            findViewById<View>(R.id.lineAddPriceOneClick)
                .setBackgroundResource(R.drawable.line_puborder_addprice_pinpai)
            setPriceTextColor(R.color.color_ffd2b2)
        } else {//默认
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setBackgroundResource(R.drawable.bg_btn_publish)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick).setTextStyle(TextStyleMode.Normal)
            findViewById<TextView>(R.id.tv_mainpage_publish_oneclick)
                .setTextColor(getColorFromRID(R.color.white))
            findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick)
                .setImageResource(R.drawable.icon_question_white)
            findViewById<View>(R.id.lineAddPriceOneClick)
                .setBackgroundResource(R.drawable.line_puborder_addprice)
            setPriceTextColor(R.color.white)
            applyPublishButtonConfig()
        }
    }

    //设置价格及文字颜色
    private fun setPriceTextColor(color: Int) {
        // Takes a color resource id and applies it to the price, struck-price, tip and description
        // labels.
        findViewById<TextView>(R.id.tv_mainpage_price_oneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).setTextColor(getColorFromRID(color))
        findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).setTextColor(getColorFromRID(color))
    }

    //设置地址点标记
    private fun setAddressIcons() {
        // Chooses the dot icons from the account's logistic_type. It is used only at start-up,
        // before any quote arrives.
        val logisticType = CacheManager.getAccountInfoModel().logistic_type
        if (logisticType == AccountInfoModel.JINGJI) {
            setAddressDotIcons(
                R.drawable.icon_order_address_product_jingji,
                R.drawable.icon_home_receive
            )
        } else if (logisticType == AccountInfoModel.SHIXIAO) {
            setAddressDotIcons(
                R.drawable.icon_order_address_product_shixiao,
                R.drawable.icon_order_receive_shixiao
            )
        } else if (logisticType == AccountInfoModel.PINPAI) {
            setAddressDotIcons(
                R.drawable.icon_order_address_product_pinpai,
                R.drawable.icon_order_receive_pinpai
            )
        }
    }

    private fun setAddressDotIcons(sendIcon: Int, receiveIcon: Int) {
        findViewById<ImageView>(R.id.iv_view_address_send_dot).setImageResource(sendIcon)
        findViewById<ImageView>(R.id.iv_view_address_receive_dot).setImageResource(receiveIcon)
    }

    fun refreshCouponInfo() {
        if (coupon != null) {
        }
    }

    fun refreshRedEnvelopeInfo() {
        if (redEnvelope != null) {
        }
    }

    fun refreshCouponText() {
        // For a selected coupon, the amount comes from the quote's coupon_discount when present,
        // else from the coupon's discount_amount, with a trailing ".0" dropped: "5.0" shows 立减5元
        // and "5.5" stays as it is. Type 2 puts the amount formatted by getDecimalFormat in front;
        // any other type shows empty text. The recommended tag shows only for a coupon with an id
        // and is_recommend == 1. Without a coupon, the text clears and the hint from getCouponHint
        // is grey when none is available, theme-colored otherwise.
        if (coupon != null) {
            val sCoupon: String = if (!priceInfo?.coupon_discount.isNullOrEmpty()) {
                when (coupon?.coupon_type) {
                    1 -> {
                        "立减" + (if (priceInfo?.coupon_discount?.endsWith(".0") == true) priceInfo?.coupon_discount?.split(".")?.get(0) else priceInfo?.coupon_discount) + "元"
                    }
                    2 -> {
                        "${decimalFormat.format(coupon?.amount)}折减" + (if (priceInfo?.coupon_discount?.endsWith(".0") == true) priceInfo?.coupon_discount?.split(".")?.get(0) else priceInfo?.coupon_discount) + "元"
                    }
                    else -> ""
                }
            } else {
                when (coupon?.coupon_type) {
                    1 -> {
                        "立减" + (if (coupon?.discount_amount?.endsWith(".0") == true) coupon?.discount_amount?.split(".")?.get(0) else coupon?.discount_amount) + "元"
                    }
                    2 -> {
                        "${decimalFormat.format(coupon?.amount)}折减" + (if (coupon?.discount_amount?.endsWith(".0") == true) coupon?.discount_amount?.split(".")?.get(0) else coupon?.discount_amount) + "元"
                    }
                    else -> ""
                }
            }
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = sCoupon
            if (coupon?.couponID != null && coupon?.is_recommend == 1) {
                findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            val couponHint = getCouponHint()
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint = couponHint
            if (couponHint.contains("无可用")) {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(getColorFromRID(R.color.color_999999_to_888888))
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(getColorFromRID(R.color.color_main_theme))
            }
        }
    }

    fun refreshRedEnvelopeText() {
        // Follows the rules of refreshCouponText, but reads red_envelope_discount and the red
        // envelope's own fields, and uses its own labels, tag view and hint.
        if (redEnvelope != null) {
            val sCoupon: String = if (!priceInfo?.red_envelope_discount.isNullOrEmpty()) {
                when (redEnvelope?.coupon_type) {
                    1 -> {
                        "立减红包" + (if (priceInfo?.red_envelope_discount?.endsWith(".0") == true) priceInfo?.red_envelope_discount?.split(".")?.get(0) else priceInfo?.red_envelope_discount) + "元"
                    }
                    2 -> {
                        "${decimalFormat.format(redEnvelope?.amount)}折红包减" + (if (priceInfo?.red_envelope_discount?.endsWith(".0") == true) priceInfo?.red_envelope_discount?.split(".")?.get(0) else priceInfo?.red_envelope_discount) + "元"
                    }
                    else -> ""
                }
            } else {
                when (redEnvelope?.coupon_type) {
                    1 -> {
                        "立减红包" + (if (redEnvelope?.discount_amount?.endsWith(".0") == true) redEnvelope?.discount_amount?.split(".")?.get(0) else redEnvelope?.discount_amount) + "元"
                    }
                    2 -> {
                        "${decimalFormat.format(redEnvelope?.amount)}折红包减" + (if (redEnvelope?.discount_amount?.endsWith(".0") == true) redEnvelope?.discount_amount?.split(".")?.get(0) else redEnvelope?.discount_amount) + "元"
                    }
                    else -> ""
                }
            }
            findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = sCoupon
            if (redEnvelope?.couponID != null && redEnvelope?.is_recommend == 1) {
                findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.GONE
            val couponHint = getRedEnvelopeHint()
            findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = ""
            findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).hint = couponHint
            if (couponHint.contains("无可用")) {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(getColorFromRID(R.color.color_999999_to_888888))
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(getColorFromRID(R.color.color_main_theme))
            }
        }
    }

    private fun getRedEnvelopeHint(): String {
        // Truncates red_envelope_number to an integer string. 2 gives 2个可用, while a missing
        // number, a missing list or 0 give the no-red-envelope hint.
        val redEnvelopeHint = if (priceInfo?.smart_coupon_list?.red_envelope_number != null) "${priceInfo?.smart_coupon_list?.red_envelope_number!!.toInt()}" else ""
        return when {
            redEnvelopeHint.isEmpty() || priceInfo?.smart_coupon_list == null -> "无可用红包"
            redEnvelopeHint.toInt() > 0 -> "${redEnvelopeHint}个可用"
            else -> "无可用红包"
        }
    }

    private fun findRecommendedCoupon(): CouponListItemModel? {
        // Returns the first coupon with is_recommend == 1, or null when there is none or no list,
        // so auto-select can also clear a selection.
        return priceInfo?.smart_coupon_list?.coupon_list?.find {
            it.is_recommend == 1
        }
    }

    fun findRecommendedRedEnvelope(): CouponListItemModel? {
        return priceInfo?.smart_coupon_list?.red_envelope_list?.find {
            it.is_recommend == 1
        }
    }

    private fun getCouponHint(): String {
        // Works like getRedEnvelopeHint but reads available_number, so 3 gives 3张可用.
        val couponHint = if (priceInfo?.smart_coupon_list?.available_number != null) "${priceInfo?.smart_coupon_list?.available_number!!.toInt()}" else ""
        return when {
            couponHint.isEmpty() || priceInfo?.smart_coupon_list == null -> "无可用优惠券"
            couponHint.toInt() > 0 -> "${couponHint}张可用"
            else -> "无可用优惠券"
        }
    }

    //绑定priceinfo到view里
    @SuppressLint("SetTextI18n")
    fun bindPriceInfo(model: PublishPriceInfoModel) {
        // Each call re-registers the detail toggle and reformats both prices. With pageState 1,
        // (1+1)%2 is 0 and the panel expands; with pageState 0 the result is 1 and it collapses.
        // Shop accounts show shopPayPrice with weight and distance. SB accounts show userMoney and
        // either the explosion tip or a struck-through original price. Finally the model is handed
        // to the price info view.
        findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_mainpage_price_detail_oneclick).setOnClickListener {
            if ((pageState + 1) % 2 == 0) {
                expandPriceDetailView()
            } else {
                collapsePriceDetail()
            }
        }

        // An empty price becomes "0"; otherwise the number goes through getDecimalFormat, so the
        // later equality test compares formatted text.
        shopPayPrice = if (model.shop_pay_price.isNullOrEmpty()) "0" else decimalFormat.format(model.shop_pay_price.orEmpty().toDouble())
        userMoney = if (model.user_money.isNullOrEmpty()) "0" else decimalFormat.format(model.user_money.orEmpty().toDouble())

        if (CacheManager.isShop()) {
            // The shop view shows weight and distance three spaces apart and hides the tip and the
            // price line.
            findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "${shopPayPrice}元"
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).text = "${model.weight}   ${model.distance}"
            findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.GONE
            findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.GONE
        } else if (CacheManager.isNewSBBusiness()) {
            findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text = "${userMoney}元"
            // The description is hidden only when both weight and distance are empty.
            if (model.weight.isNullOrEmpty() && model.distance.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick).text = "${model.weight}   ${model.distance}"

            // A non-empty explosion_order_content shows the tip and the line in place of the
            // struck price.
            if (!model.explosion_order_content.isNullOrEmpty()) {
                //SB显示的逻辑
                findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility = View.GONE
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.VISIBLE
                findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).text = "${model.explosion_order_content}"
            } else {
                //SB显示的逻辑
                findViewById<TextView>(R.id.tvMainpagePriceTipOneclick).visibility = View.GONE
                findViewById<View>(R.id.lineAddPriceOneClick).visibility = View.GONE
                // With shopPayPrice "12" and userMoney "10", the view shows 12元 struck through
                // beside 10元; equal strings hide the struck price.
                if (shopPayPrice == userMoney) {
                    findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility =
                            View.GONE
                } else {
                    //显示划线原价
                    val itemSpan = SpannableString("${shopPayPrice}元").apply { setSpan(StrikethroughSpan(), 0, length, 0) }

                    findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_mainpage_price_orgin_oneclick).text = itemSpan
                }
            }
        }

        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).bindPriceInfo(model, this)
    }

    private fun expandPriceDetailView() {
        // Sets pageState to 0 and the protocol area to white. showPriceInfo runs only on the first
        // expand after a collapse, but updateInsureTip runs on every call.
        findViewById<ConstraintLayout>(R.id.view_mainpage_protocol_oneclick).setBackgroundResource(R.color.white)
        pageState = 0
        if (!priceDetailExpanded) {
            priceDetailExpanded = true
            findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).showPriceInfo(this)
        }

        findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).updateInsureTip()
    }

    fun collapsePriceDetail() {
        // Restores pageState 1 and the protocol background, and hides the panel only if it is
        // open.
        findViewById<ConstraintLayout>(R.id.view_mainpage_protocol_oneclick).setBackgroundResource(R.drawable.bg_protocol)
        pageState = 1
        if (priceDetailExpanded) {
            priceDetailExpanded = false
            findViewById<MainPagePriceInfoView>(R.id.view_mainpage_priceinfo_oneclick).hidePriceInfo(this)
        }
    }

    //根据类型显示OrderInfo界面并填值
    @SuppressLint("SetTextI18n")
    private fun updateOrderInfoViews() {
        // Fills the cargo line, loads configured icons and picks the visible rows by account,
        // checking isNewSBBusiness, then isSupplier, then isShop. A product type forces an empty
        // weight to "1", so the line reads "name / 1公斤" and requests send 1000 grams. The tip row
        // is visible only when is_open_order_tip is "1".
        if (productType != null) {
            if (weight.isEmpty()) weight = "1"
            findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text =
                    "${productType!!.product_name} / ${weight}公斤"
        }
        updateOrderIcons()

        if (CacheManager.isNewSBBusiness()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_source).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_view_orderinfo_source).text = orderFrom

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.VISIBLE
            // INVISIBLE hides the pay arrow but keeps its layout space.
            findViewById<ImageView>(R.id.iv_view_orderinfo_pay_arrow).visibility = View.INVISIBLE

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).show()

            // SB hides the shop amount rows; its insurance goes through the xb row instead.
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE

            updateInsuranceViews()

            findViewById<TextView>(R.id.tv_view_orderinfo_time_title).text = "取件时间"

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                    if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
            updateOrderInfoFields()
        } else if (CacheManager.isSupplier()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                    if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
        } else if (CacheManager.isShop()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_source).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_view_orderinfo_source).text = orderFrom

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).hide()
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()

            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                    if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") View.VISIBLE else View.GONE
        }
    }


    /**
     * The xb row appears only for product types with is_has_insurance == 1. With both value and
     * fee set, the text is a sign character, the value, three spaces, the sign again, the fee and
     * 保费.
     */
    private fun updateInsuranceViews() {
        if (productType?.is_has_insurance == 1) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).show()
        } else {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
        }

        if (findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue.isNotEmpty() &&
            findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee.isNotEmpty()
        ) {
            val spanableString = SpannableString("\uFFE5" + findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue + "   \uFFE5" + findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee + "保费")
            // The image span covers index value length + 2, the middle space. For value "100",
            // indexes 0 to 3 hold the sign and 100 and the spaces fill 4 to 6, so the span covers
            // 5 to 6 and draws a grey line there.
            spanableString.setSpan(ImageSpan(this, R.drawable.line_grey_width2, DynamicDrawableSpan.ALIGN_BASELINE), findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue.length + 2, findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue.length + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = spanableString
        } else {
            findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = ""
        }
    }

    // 设置信息图标
    private fun updateOrderIcons() {
        // Each non-empty icon setting in CacheManager replaces the layout's icon through
        // ImageRequestBuilder, and the bundled drawable is passed to ImageOptions.create. Empty
        // settings leave the layout icon in place. The insurance icon fills both the shop
        // insurance row and the xb insurance row.
        if (CacheManager.getIconOrderSource().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.icon_view_orderinfo_source),
                CacheManager.getIconOrderSource(),
                DisplayOption.create(R.drawable.icon_order_resource, R.drawable.icon_order_resource)
            )
        }

        if (CacheManager.getIconGoodsInfo().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_goods),
                CacheManager.getIconGoodsInfo(),
                DisplayOption.create(R.drawable.icon_home_cargo, R.drawable.icon_home_cargo)
            )
        }

        if (CacheManager.getIconWishTime().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_time),
                CacheManager.getIconWishTime(),
                DisplayOption.create(R.drawable.icon_home_time, R.drawable.icon_home_time)
            )
        }

        if (CacheManager.getIconPayType().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_pay),
                CacheManager.getIconPayType(),
                DisplayOption.create(R.drawable.icon_home_pay, R.drawable.icon_home_pay)
            )
        }

        if (CacheManager.getIconCoupon().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_coupon),
                CacheManager.getIconCoupon(),
                DisplayOption.create(R.drawable.icon_home_coupons, R.drawable.icon_home_coupons)
            )
        }

        if (CacheManager.getIconInsure().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_insure),
                CacheManager.getIconInsure(),
                DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance)
            )

            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_insure_xb),
                CacheManager.getIconInsure(),
                DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance)
            )
        }

        if (CacheManager.getIconOrderValue().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_ordervalue),
                CacheManager.getIconOrderValue(),
                DisplayOption.create(R.drawable.icon_home_bigorder, R.drawable.icon_home_bigorder)
            )
        }

        if (CacheManager.getIconDeclaredValue().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_decalrevalue),
                CacheManager.getIconDeclaredValue(),
                DisplayOption.create(R.drawable.icon_home_insurance, R.drawable.icon_home_insurance)
            )
        }

        if (CacheManager.getIconCollectMoney().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_collect),
                CacheManager.getIconCollectMoney(),
                DisplayOption.create(R.drawable.icon_home_collection, R.drawable.icon_home_collection)
            )
        }

        if (CacheManager.getIconNotes().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_notes),
                CacheManager.getIconNotes(),
                DisplayOption.create(R.drawable.icon_home_remark, R.drawable.icon_home_remark)
            )
        }

        if (CacheManager.getIconTip().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_tip),
                CacheManager.getIconTip(),
                DisplayOption.create(R.drawable.icon_home_tip, R.drawable.icon_home_tip)
            )
        }

        if (CacheManager.getIconRedEnvelope().isNotEmpty()) {
            ImageLoader().with(this).load(
                findViewById<ImageView>(R.id.iv_view_orderinfo_red_packet),
                CacheManager.getIconRedEnvelope(),
                DisplayOption.create(R.drawable.icon_home_red_packet, R.drawable.icon_home_red_packet)
            )
        }
    }

    /**
     * Hides the sender arrow and the camera entry, and fills the sender text for each account. It
     * moves the sender info under the address through its ConstraintLayout params. The receiver
     * line shows the extension after 转 when there is one.
     */
    @SuppressLint("SetTextI18n")
    private fun initAddressViews() {
        findViewById<ImageView>(R.id.iv_view_address_arrow_send).visibility = View.GONE
        findViewById<View>(R.id.line_bottom_camera).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layoutCameraOrder).visibility = View.GONE
        if (CacheManager.isShop()) {
            findViewById<TextView>(R.id.tv_address_send_addr).show()
            findViewById<TextView>(R.id.tv_address_send_addr).text = senderAddress
            // trim removes the padding spaces when the contact name or phone is empty.
            findViewById<TextView>(R.id.tv_address_send_info).text =
                (CacheManager.getPublishInfoModel().contacts_name +
                        "  " +
                        CacheManager.getPublishInfoModel().contacts_phone).trim()
            (findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.tv_address_send_addr
            (findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams).startToStart = R.id.tv_address_send_addr
            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()

        } else if (CacheManager.isNewSBBusiness()) {
            findViewById<TextView>(R.id.tv_address_send_addr).show()
            findViewById<TextView>(R.id.tv_address_send_addr).text =
                "$senderAddress  $senderHouseNumber"
            findViewById<TextView>(R.id.tv_address_send_info).text = "$senderName  $senderPhone"
                .trim()
            (findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                    R.id.tv_address_send_addr
            (findViewById<TextView>(R.id.tv_address_send_info).layoutParams as ConstraintLayout.LayoutParams).startToStart =
                    R.id.tv_address_send_addr

            findViewById<LinearLayout>(R.id.layoutPageAddrAbnormal).hide()
            findViewById<View>(R.id.linePageAddrAbormalInfo).hide()
        }
        // At start only the address is shown; after an edit the detail is appended with two
        // spaces.
        findViewById<TextView>(R.id.tv_address_receive_addr).text = receiverAddress
        if (receiverExt.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName $receiverPhone 转${receiverExt}"
        } else {
            findViewById<TextView>(R.id.tv_address_receive_info).text = "$receiverName $receiverPhone"
        }


        findViewById<View>(R.id.view_click_receiver)
                .setOnClickListener {
                    // Opens the receiver editor with all current receiver values and the shop id.
                    // The answer returns under ReceiverAddressInfoActivity.addressRequestCode.
                    ReceiverAddressInfoActivity.launchFromActivity(
                            this@OneClickPublishActivity,
                            receiverAddress,
                            receiverAddressDetail,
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

    private fun showLogisticAbnormalDialog() {
        // Title and detail come from the last quote's fail_detail_switch and are blank when it is
        // missing.
        DialogBuilder.create(this)
                .setTitle(priceInfo?.fail_detail_switch?.title ?: "")
                .setDetail(priceInfo?.fail_detail_switch?.msg ?: "")
                .applyDefaultStyle()
                .addButton(
                        DialogButton(
                                "我知道了",
                                ButtonStyle.Primary,
                                { it.dismiss() }
                        )
                )
                .build()
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with resultCode 200 are handled; all others are ignored. Each branch writes
        // the answer to its field, and most then call requestPrice so that the quote reflects it.
        if (resultCode == 200) {
            when (requestCode) {
                4104 -> {
                    // An empty result clears the coupon to null. For SB accounts couponMode
                    // becomes "0". The texts refresh from the old quote, and then a new quote
                    // follows.
                    val sCoupon = data?.getStringExtra("result_select_coupon") ?: ""
                    if (CacheManager.isNewSBBusiness()) {
                        couponMode = "0"
                        coupon = if (sCoupon.isEmpty()) null else Gson().fromJson(sCoupon, CouponListItemModel::class.java)
                    }
                    updateOrderInfoFields()
                    requestPrice()
                }
                4120 -> {
                    // Handles the red envelope the same way 4104 handles the coupon.
                    val sRedPacket = data?.getStringExtra("result_select_coupon") ?: ""
                    if (CacheManager.isNewSBBusiness()) {
                        couponMode = "0"
                        redEnvelope = if (sRedPacket.isEmpty()) null else Gson().fromJson(sRedPacket, CouponListItemModel::class.java)
                    }
                    updateOrderInfoFields()
                    requestPrice()
                }
                4099 -> {
                    // The remark is stored and shown without re-quoting; it reaches the server
                    // with the next quote or the submit.
                    remark = data?.getStringExtra(RemarkInputActivity.resultKey) ?: ""
                    findViewById<TextView>(R.id.tv_view_orderinfo_remark).text = remark
                }
                4100 -> {
                    // An empty entry clears both the label and the stored value; otherwise both
                    // get the 元 suffix. The same pattern repeats for 4101 and 4102.
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder)?.text = ""
                        bigOrderValue = ""
                    } else {
                        bigOrderValue = data!!.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder)?.text = data.getStringExtra("money_input_result") + "元"
                    }
                    requestPrice()
                }

                4101 -> {
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_insurance)?.text = ""
                        insuranceValue = ""
                    } else {
                        insuranceValue = data!!.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_insurance)?.text = data.getStringExtra("money_input_result") + "元"
                    }
                    requestPrice()
                }

                4102 -> {
                    if (data?.getStringExtra("money_input_result")!!.isEmpty()) {
                        findViewById<TextView>(R.id.tv_view_orderinfo_collection)?.text = ""
                        collectionValue = ""
                    } else {
                        collectionValue = data!!.getStringExtra("money_input_result") + "元"
                        findViewById<TextView>(R.id.tv_view_orderinfo_collection)?.text = data.getStringExtra("money_input_result") + "元"
                    }
                    requestPrice()
                }

                4098 -> { //收件人
                    receiverAddress = data?.getStringExtra("result_addr") ?: ""
                    receiverAddressDetail = data?.getStringExtra("result_addr_detail") ?: ""
                    // Missing extras fall back to empty strings and -1.0 coordinates.
                    receiverLat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
                    receiverLng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
                    receiverName = data?.getStringExtra("result_name") ?: ""
                    receiverPhone = data?.getStringExtra("result_phone") ?: ""
                    receiverExt = data?.getStringExtra("result_ext") ?: ""

                    findViewById<TextView>(R.id.tv_address_receive_addr).text =
                            "$receiverAddress  $receiverAddressDetail"
                    if (receiverExt.length > 0) {
                        findViewById<TextView>(R.id.tv_address_receive_info).text =
                                "$receiverName  $receiverPhone 转${receiverExt}".trim()
                    } else {
                        findViewById<TextView>(R.id.tv_address_receive_info).text =
                                "$receiverName  $receiverPhone".trim()
                    }

                    // A new address clears both selections, re-arms auto-select and returns
                    // couponMode to "1". The next quote then picks the recommended items for the
                    // new address.
                    coupon = null
                    autoSelectCoupon = true
                    couponMode = "1"
                    redEnvelope = null
                    autoSelectRedEnvelope = true

                    requestPrice()
                }

                // A result under request code 290 closes this screen.
                290 -> {
                    finish()
                }

                4115 -> {
                    // When is_money_change is true, the goods value and fee are copied from the
                    // returned model, or left empty if the model lacks them. Otherwise both are
                    // cleared. The row redraws before the re-quote.
                    val model = data?.getSerializableExtra(InsureSmallBActivity.getMoneyExtraKey()) as InsureSmallBModel?
                    if (data?.getBooleanExtra("is_money_change", false) == true) {
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue = model?.goodsValue
                                ?: ""
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee = model?.insureFee
                                ?: ""
                    } else {
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureValue = ""
                        findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).insureFee = ""
                    }
                    updateOrderInfoFields()
                    requestPrice()
                }
            }
        }
    }

    private fun geocodeAddress(userModel: OneClickUserModel) {
        // Looks up coordinates for the payload address within cityName with AMap's GeocodeSearch.
        // The callback fills receiverLat and receiverLng from the first result only and then
        // re-quotes, so the shown price reflects the new coordinates.
        val geocodeQuery = GeocodeQuery(userModel.address, cityName)
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // The reverse-geocode callback only dismisses loading.
                hideLoading()
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // Only rCode 1000 reads the result, and an empty list in that case keeps the old
                // coordinates. Any other code logs the failure and shows a toast.
                if (rCode == 1000) {
                    if (result != null && result.geocodeAddressList != null && result.geocodeAddressList.size > 0) {
                        val geoAddress = result.geocodeAddressList[0]
                        receiverLat = geoAddress.latLonPoint.latitude
                        receiverLng = geoAddress.latLonPoint.longitude
                        geoAddress.adcode
                        requestPrice()
                    }
                } else {
                    Log.e("lv", "经纬度反查失败")
                    ToastManager.getInstance().show("获取地址信息失败")
                }
            }
        })
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery)
    }

    fun updateOrderInfoFields() {
        // For SB accounts this redraws the coupon, red envelope and insurance texts. For shop
        // accounts with a product type, each amount row shows only when the type allows it and is
        // filled from the stored value. Other cases change nothing.
        if (CacheManager.isNewSBBusiness()) {
            refreshCouponText()
            refreshRedEnvelopeText()
            updateInsuranceViews()
        } else if (CacheManager.isShop() && productType != null) {
            if (productType?.hasBigPrice == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_bigorder)?.text = bigOrderValue
            } else {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
            }
            if (productType?.hasInsurance == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_insurance)?.text = insuranceValue
            } else {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
            }
            if (productType?.hasCollection == true) {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_orderinfo_collection)?.text = collectionValue
            } else {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE
            }
        }
    }

    private fun buildMarketingDetailJson(coupon: CouponListItemModel?, redPacket: CouponListItemModel?): String {
        // Builds the coupon and red envelope JSON for the SB tasks, returning an empty string when
        // neither is set. Amounts are multiplied by 100 and rounded, so amount 8.5 gives "850"
        // and max_amount 20.0 gives "2000".
        if (coupon == null && redPacket == null) {
            return ""
        }
        val couponList = mutableListOf<CouponItemDetail>()
        val redPacketList = mutableListOf<CouponItemDetail>()
        val marketingDetail = MarketingDetail(couponList, redPacketList)
        if (coupon != null) {
            marketingDetail.coupons.add(CouponItemDetail(coupon.couponID ?: "", "${coupon.coupon_type}", coupon.coupon_title ?: "", "${Math.round((coupon.amount ?: 0.0) * 100)}", "${Math.round((coupon.max_amount ?: 0.0) * 100)}"))
        }
        if (redPacket != null) {
            marketingDetail.red_envelopes.add(CouponItemDetail(redPacket.couponID ?: "", "${redPacket.coupon_type}", redPacket.coupon_title ?: "", "${Math.round((redPacket.amount ?: 0.0) * 100)}", "${Math.round((redPacket.max_amount ?: 0.0) * 100)}"))
        }
        return Gson().toJson(marketingDetail)
    }

    fun resetOrderState() {
        // Clears the auto-select flags, restores couponMode "1" and hides the price tip and line.
        // The ?. calls accept a null lookup during teardown.
        autoSelectCoupon = false
        couponMode = "1"
        autoSelectRedEnvelope = false
        findViewById<TextView>(R.id.tvMainpagePriceTipOneclick)?.visibility = View.GONE
        findViewById<View>(R.id.lineAddPriceOneClick)?.visibility = View.GONE
    }

    /**
     * Back to "pick up now", for when the chosen pickup time no longer applies (another product
     * type was picked).
     */
    internal fun clearServiceTime() {
        immediate = true
        autoAccept = true
        customTime = 0L
        pickupTime = 0L
        pickupLabel = "立即取件"
        findViewById<TextView>(R.id.tv_view_orderinfo_time).text = pickupLabel
    }
}


internal class ProductTypeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A new wheel is built on every click, so it always shows the current cached product
        // types.
        activity.typeAndWeightWheel = ProductTypeWheel(
            activity, activity.window.decorView,
            CacheManager.getPublishInfoModel().product_type_info,
            ProductTypeWheelCallback(this)
        )
        activity.typeAndWeightWheel.show()
    }
}

/**
 * It keeps the listener only to reach the activity, which receives the selected type, weight and
 * label text.
 */
internal class ProductTypeWheelCallback(private val clickListener: ProductTypeClickListener) : (ProductTypeWheel, String, String, String) -> Unit {
    override fun invoke(
        wheel: ProductTypeWheel,
        result: String,
        type: String,
        weight: String
    ) {
        with(clickListener.activity) {
            // Pick the cached product type whose id matches the selected type
            productType = CacheManager.getPublishInfoModel().product_type_info
                ?.firstOrNull { it.product_type.toString() == type }
            this.weight = weight
            findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text = result
            wheel.dismiss()
            // A changed cargo type invalidates the chosen service time
            if (productType != lastSelectedCargoType) {
                clearServiceTime()
                lastSelectedCargoType = productType
            }
            // The coupon and pay type are reset before requestPrice() so the new price is not
            // worked out with a coupon chosen for the old cargo; couponMode goes back to "1".
            coupon = null
            autoSelectCoupon = true
            couponMode = "1"
            redEnvelope = null
            autoSelectRedEnvelope = true
            requestPrice()
        }
    }
}

internal class ServiceTimeClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each business mode has its own wheel and writes its own fields
        // (immediate/customTime or the *Old pair), so code that reads them must check
        // the same mode.
        if (CacheManager.isNewSBBusiness()) {
            activity.sbTimeWheel = FetTimeSBWheel(
                activity, activity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end,
                ServiceTimeWheelCallback(this)
            )
            activity.sbTimeWheel.show()
        } else {
            activity.fetchTimeWheel = FetchTimeWheel(
                activity, activity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end,
                LegacyServiceTimeWheelCallback(this)
            )
            activity.fetchTimeWheel.show()
        }
    }
}

internal class ServiceTimeWheelCallback(private val clickListener: ServiceTimeClickListener) : (FetTimeSBWheel, Boolean, String, Long) -> Unit {
    override fun invoke(
        fetchTimeWheel: FetTimeSBWheel,
        isASAP: Boolean,
        time: String,
        timestamp: Long
    ) {
        with(clickListener.activity) {
            pickupLabel = time
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = pickupLabel
            immediate = isASAP
            // Milliseconds to seconds
            customTime = timestamp / 1000
            fetchTimeWheel.dismiss()
            // Same reset as for a cargo change: a new service time drops the chosen coupon and pay
            // type before the price is recalculated.
            coupon = null
            autoSelectCoupon = true
            couponMode = "1"
            redEnvelope = null
            autoSelectRedEnvelope = true
            requestPrice()
        }
    }
}

internal class LegacyServiceTimeWheelCallback(private val clickListener: ServiceTimeClickListener) : (FetchTimeWheel, Boolean, String, Long) -> Unit {
    override fun invoke(
        fetchTimeWheel: FetchTimeWheel,
        isASAP: Boolean,
        time: String,
        timestamp: Long
    ) {
        with(clickListener.activity) {
            pickupLabel = time
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = pickupLabel
            autoAccept = isASAP
            // Milliseconds to seconds
            pickupTime = timestamp / 1000
            fetchTimeWheel.dismiss()
            coupon = null
            autoSelectCoupon = true
            couponMode = "1"
            redEnvelope = null
            autoSelectRedEnvelope = true
            requestPrice()
        }
    }
}

internal class TipClickListener(val activity: OneClickPublishActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.priceDetailView = OrderInfoListener(activity, CacheManager.getPublishInfoModel().tip_list, TipSelectCallback(this))
        activity.priceDetailView?.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }
}

internal class TipSelectCallback(private val clickListener: TipClickListener) : (Int) -> Unit {
    override fun invoke(tipValue: Int) {
        with(clickListener.activity) {
            // A zero tip means no tip, so both the stored value and the label become empty;
            // otherwise the value is kept in cents as a string (250 gives "250") and only the
            // label is shown in yuan.
            tipSelect = if (tipValue == 0) "" else tipValue.toString()
            findViewById<TextView>(R.id.tv_view_orderinfo_tip).text = if (tipValue == 0) "" else centIntToStrYuan(tipValue)
            requestPrice()
        }
    }
}

/**
 * This is a stateless singleton, so one instance can be shared by any dialog.
 */
internal object DismissDialogCallback : (DialogFragment) -> Unit {
    override fun invoke(dialog: DialogFragment) = dialog.dismiss()
}
