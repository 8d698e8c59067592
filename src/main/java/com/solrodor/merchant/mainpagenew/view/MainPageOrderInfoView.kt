/*
 * Renders and edits the order-details block of the publish page: goods and weight, pickup or
 * delivery time, pay type, coupon, red envelope, insurance, big-order, collection, remark and tip.
 * The host MainPageFragment must be attached through setupWithFragment before anything else,
 * because row visibility, click handlers, time wheels and the month-card dialog all reach through
 * mFragment. Each selection lives in a public field that the fragment reads back. Popup wheels
 * write those fields directly, while separate activities are started through the fragment with
 * their own request codes, so their results come back to the fragment's onActivityResult. Each
 * method picks rows, texts and wheels by CacheManager role checks, testing customer first, then
 * supplier or shop, then the new SB business. A change of time, goods or tip clears the chosen
 * coupon and red envelope and calls mFragment.refreshPrice(), and refreshOrderInfo later repaints
 * from the new priceModel.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.coupon.CouponChooseActivity
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpagenew.CPublishFragment
import com.solrodor.merchant.mainpagenew.MainPageFragment
import com.solrodor.merchant.mainpagenew.SmallBPublishFragment
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.monthcard.MonthCardDialog
import com.solrodor.merchant.passport.PassportHelper
import com.solrodor.merchant.publishorder.GoodsChooseActivity
import com.solrodor.merchant.publishorder.InsureSmallBActivity
import com.solrodor.merchant.publishorder.InsuredPriceActivity
import com.solrodor.merchant.publishorder.MoneyInputActivity
import com.solrodor.merchant.publishordernew.RemarkInputActivity
import com.solrodor.merchant.publishordernew.wheel.FetTimeCWheel
import com.solrodor.merchant.publishordernew.wheel.FetTimeSBWheel
import com.solrodor.merchant.publishordernew.wheel.FetchTimeWheel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel
import java.io.Serializable

/**
 * A LinearLayout that inflates view_mainpage_order_info into itself when it is built, so every
 * findViewById in this class searches that layout. XML inflation uses the two-argument
 * constructor, and the one-argument form passes a null attribute set.
 */
class MainPageOrderInfoView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * Built again on every non-customer goods-row tap and shown right away. Nothing else reads it,
     * so it only keeps the last wheel alive.
     */
    private lateinit var typeAndWeightWheel: ProductTypeWheel

    /**
     * These wheels are lateinit and built by role: fetTimeCWheel for customers, fetTimeSBWheel for
     * the new SB business and fetchTimeWheel for the rest. Reading one before initTimeWheel or a
     * time-row tap has assigned it throws UninitializedPropertyAccessException; getFirstTime and
     * resetTimeText both read fetTimeCWheel.
     */
    private lateinit var fetchTimeWheel: FetchTimeWheel
    private lateinit var fetTimeSBWheel: FetTimeSBWheel
    private lateinit var fetTimeCWheel: FetTimeCWheel

    /**
     * Holds the last tip popup made by TipClickListener. It stays null until the tip row has been
     * tapped once, which is why resetOrder checks it before calling onSourceSelect.
     */
    private var orderInfoListener: OrderInfoListener? = null

    init {
        // Inflates with this view as the root, attaching the children here, so it must run before
        // any findViewById in the class.
        inflate(context, R.layout.view_mainpage_order_info, this)
    }

    /**
     * Starts as OnlinePay and resetOrder puts it back. refreshPayType reads it to pick the pay
     * label and to decide whether coupon and red envelope choices are dropped.
     */
    var payType: PayType = PayType.OnlinePay

    /**
     * Each code string must equal the key of some com.solrodor.merchant.model.PayType value. The
     * customer insurance click maps this type with first { it.key == payType.code }, which throws
     * NoSuchElementException when no key matches.
     */
    sealed class PayType {
        abstract val code: String

        object OnlinePay : PayType() {
            // 1 普通在线支付
            override val code: String = "1"
        }

        object MonthCardPay : PayType() {

            // 2 月结卡支付
            override val code: String = "2"
        }

        object OfflinePay : PayType() {

            // 7 线下支付
            override val code: String = "7"
        }

        object CashOnDeliveryPay : PayType() {

            // 到付
            override val code: String = "3"
        }
    }

    var tipSelected = 0

    /**
     * Assigned only in setupWithFragment. Nearly every method, listener and the lazy dialog
     * dereferences it, so calling them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mFragment: MainPageFragment
    /**
     * mFragment is assigned before refreshRoleVisibility because that method's customer branch
     * reads it. Calling this again re-runs the role layout and replaces every row's click
     * listener, since setOnClickListener keeps only one listener per view.
     */
    fun setupWithFragment(mainPageFragment: MainPageFragment) {
        mFragment = mainPageFragment
        refreshRoleVisibility()
        bindClickListeners()
    }

    /**
     * For each row icon, loads the image URL that CacheManager holds over the bundled drawable,
     * using that drawable as both the placeholder and the error image. An empty cached string
     * skips the load and leaves the icon set in the layout.
     */
    fun loadIcons() {
        if (CacheManager.getIconOrderSource().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.icon_view_orderinfo_source),
                    CacheManager.getIconOrderSource(),
                    DisplayOption.create(
                        R.drawable.icon_order_resource,
                        R.drawable.icon_order_resource
                    )
                )
        }
        if (CacheManager.getIconGoodsInfo().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_goods),
                    CacheManager.getIconGoodsInfo(),
                    DisplayOption.create(
                        R.drawable.icon_home_cargo,
                        R.drawable.icon_home_cargo
                    )
                )
        }
        if (CacheManager.getIconWishTime().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_time),
                    CacheManager.getIconWishTime(),
                    DisplayOption.create(
                        R.drawable.icon_home_time,
                        R.drawable.icon_home_time
                    )
                )
        }
        if (CacheManager.getIconPayType().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_pay),
                    CacheManager.getIconPayType(),
                    DisplayOption.create(
                        R.drawable.icon_home_pay,
                        R.drawable.icon_home_pay
                    )
                )
        }
        if (CacheManager.getIconCoupon().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_coupon),
                    CacheManager.getIconCoupon(),
                    DisplayOption.create(
                        R.drawable.icon_home_coupons,
                        R.drawable.icon_home_coupons
                    )
                )
        }
        // The insurance URL feeds two image views, the regular insurance row and the _xb insurance
        // row, so both change together.
        if (CacheManager.getIconInsure().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_insure),
                    CacheManager.getIconInsure(),
                    DisplayOption.create(
                        R.drawable.icon_home_insurance,
                        R.drawable.icon_home_insurance
                    )
                )

            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_insure_xb),
                    CacheManager.getIconInsure(),
                    DisplayOption.create(
                        R.drawable.icon_home_insurance,
                        R.drawable.icon_home_insurance
                    )
                )
        }
        if (CacheManager.getIconOrderValue().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_ordervalue),
                    CacheManager.getIconOrderValue(),
                    DisplayOption.create(
                        R.drawable.icon_home_bigorder,
                        R.drawable.icon_home_bigorder
                    )
                )
        }
        // The declared-value row reuses the insurance drawable as its placeholder and error image,
        // not a drawable of its own.
        if (CacheManager.getIconDeclaredValue().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_decalrevalue),
                    CacheManager.getIconDeclaredValue(),
                    DisplayOption.create(
                        R.drawable.icon_home_insurance,
                        R.drawable.icon_home_insurance
                    )
                )
        }
        if (CacheManager.getIconCollectMoney().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_collect),
                    CacheManager.getIconCollectMoney(),
                    DisplayOption.create(
                        R.drawable.icon_home_collection,
                        R.drawable.icon_home_collection
                    )
                )
        }
        if (CacheManager.getIconNotes().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_notes),
                    CacheManager.getIconNotes(),
                    DisplayOption.create(
                        R.drawable.icon_home_remark,
                        R.drawable.icon_home_remark
                    )
                )
        }
        if (CacheManager.getIconTip().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_tip),
                    CacheManager.getIconTip(),
                    DisplayOption.create(
                        R.drawable.icon_home_tip,
                        R.drawable.icon_home_tip
                    )
                )
        }
        if (CacheManager.getIconRedEnvelope().isNotEmpty()) {
            ImageLoader()
                .with(context)
                .load(findViewById<ImageView>(R.id.iv_view_orderinfo_red_packet),
                    CacheManager.getIconRedEnvelope(),
                    DisplayOption.create(
                        R.drawable.icon_home_red_packet,
                        R.drawable.icon_home_red_packet
                    )
                )
        }
    }

    /**
     * Branch order decides the layout: a role that passes more than one check gets only the first
     * matching branch. If no branch matches, every row keeps its layout default. Customers keep
     * pay, coupon and red envelope rows and lose the big-order, insurance, collection, tip and _xb
     * insurance rows. Supplier and shop hide the pay and discount rows and title the time row as
     * expected delivery. The new SB business keeps pay and the discount rows.
     */
    private fun refreshRoleVisibility() {
        when {
            CacheManager.isCustomer() -> {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE
                findViewById<TextView>(R.id.tv_view_orderinfo_time_title).text = "取件时间"
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
                // The customer insurance row is not set directly here; refreshInsuranceView
                // decides it from priceModel and productType, so it can only become visible once a
                // product type is chosen.
                refreshInsuranceView()
                // cityName is taken only from a CPublishFragment. Any other fragment type runs
                // PassportHelper.checkLoginState instead and leaves cityName unchanged.
                if (mFragment is CPublishFragment) {
                    cityName = (mFragment as CPublishFragment).getCityName()
                } else {
                    PassportHelper.checkLoginState()
                }
            }
            CacheManager.isSupplier() || CacheManager.isShop() -> {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility = View.GONE
                findViewById<TextView>(R.id.tv_view_orderinfo_time_title).text = "期望送达"
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
            }
            CacheManager.isNewSBBusiness() -> {
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).visibility = View.VISIBLE
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE. For this role the
                // pay row's click listener is NoOpClickListener, so tapping it does nothing.
                findViewById<ImageView>(R.id.iv_view_orderinfo_pay_arrow).visibility =
                    View.INVISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).hide()
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility = View.GONE
                findViewById<TextView>(R.id.tv_view_orderinfo_time_title).text = "取件时间"
            }
        }
    }

    /**
     * productType is the goods type now chosen. curProductType is the type the customer's insured
     * value was entered for, and refreshInsuranceView compares the two to decide whether that
     * value still applies.
     */
    var productType: ProductTypeModel? = null
    var curProductType: ProductTypeModel? = null
    /**
     * Weight is kept as text. refreshOrderInfo writes "1" into it when it is empty and a product
     * type is set, and the customer reset empties it again.
     */
    var weight: String = ""
    /**
     * The three money getters return the stored text only while productType flags the feature. For
     * example, bigorderMoney = "500" reads as "" when hasBigPrice is false or productType is null.
     * The setter still stores "500", so the value shows again once a flagged type is chosen.
     */
    var bigorderMoney: String = ""
        get() {
            if (productType?.hasBigPrice == true) {
                return field
            }
            return ""
        }
    var insureMoney: String = ""
        get() {
            if (productType?.hasInsurance == true) {
                return field
            }
            return ""
        }
    var collectMoney: String = ""
        get() {
            if (productType?.hasCollection == true) {
                return field
            }
            return ""
        }
    /**
     * Shown as-is in the remark row by refreshOrderInfo and passed to RemarkInputActivity as its
     * starting text.
     */
    var remark: String = ""
    /**
     * isASAP and exceptTime are written by the customer and default wheels, and isPickNow and
     * exceptPickUpTime by the SB wheels. Every wheel callback stores the time in seconds by
     * dividing milliseconds by 1000, and resetOrder sets the times back to 0.
     */
    var isASAP = true
    var isPickNow = true
    /**
     * The starting label means pick up now. resetTimeText writes the same text back for
     * non-customer roles.
     */
    var exceptTimeStr = "立即取件"
    var exceptTime: Long = 0L
    var exceptPickUpTime: Long = 0L

    /**
     * Both flags start true and resetOrder sets them true again.
     */
    var hasToday: Boolean = true
    var canASAP: Boolean = true

    /**
     * These three strings are cleared whenever the pay type leaves online payment and when the
     * order is reset.
     */
    var customerCouponID: String = ""
    var customerCouponStr: String = ""
    var customerCouponJsonStr: String = ""
    /**
     * The latest price quote. Coupon and red envelope lists, their counts and discounts, the
     * month-card discount and the insurance rule are all read from it. When it is null, the count
     * texts fall back to their none-available wording.
     */
    var priceModel: PublishPriceInfoModel? = null

    /**
     * Cleared for every pay type except month card, and shown in the pay row as the account number
     * while month card is selected.
     */
    var monthCardID: String = ""
    var insureValue: String = ""
    var tipMoney: String = ""
    var insureFee: String = ""
    var cityName: String = ""
    /**
     * A Lazy, so the dialog is built on the first .value read, which happens on a customer's
     * pay-row tap, and mFragment must be set by then. A fragment that is not a CPublishFragment
     * gives the dialog a null pay-type listener.
     */
    var monthCardDialog = lazy {
        MonthCardDialog(
            mFragment.mActivity as Context,
            (mFragment as? CPublishFragment)?.getPayTypeListener()
        )
    }

    // 已选的优惠券
    var currCouponModel: CouponListItemModel? = null
    /**
     * The chosen red envelope, paired with currCouponModel. When either is null, the matching
     * refresh method shows a count hint instead of a discount.
     */
    var currRedPacketModel: CouponListItemModel? = null

    /**
     * Replaces any coupon the user picked with the one priceModel flags as recommended, or with
     * null when none is flagged.
     */
    fun refreshCurrCoupon() {
        currCouponModel = findRecommendCoupon()
    }

    fun refreshCurrRedPacket() {
        currRedPacketModel = findRecommendRedEnvelope()
    }

    /**
     * 寻找推荐使用的红包（默认红包）
     */
    fun findRecommendRedEnvelope(): CouponListItemModel? {
        // The return inside forEach is non-local and ends the whole method at the first entry with
        // is_recommend == 1. A null price model, null coupon container, null red envelope list or
        // no flagged entry gives null.
        priceModel?.smart_coupon_list?.red_envelope_list?.forEach {
            if (it.is_recommend == 1) {
                return it
            }
        }
        return null
    }

    /**
     * 推荐使用的优惠券（默认优惠券）
     */
    private fun findRecommendCoupon(): CouponListItemModel? {
        // Same scan as findRecommendRedEnvelope, over coupon_list: it returns the first flagged
        // entry, or null.
        priceModel?.smart_coupon_list?.coupon_list?.forEach {
            if (it.is_recommend == 1) {
                return it
            }
        }
        return null
    }

    fun validateCoupon() {
        if (currCouponModel != null) {
        }
    }

    fun validateRedPacket() {
        if (currRedPacketModel != null) {
        }
    }

    /**
     * With a coupon chosen, shows its discount and the recommended tag. With none, clears the text
     * so the hint shows, and the hint is a count or an address prompt.
     */
    fun refreshCouponText() {
        if (currCouponModel != null) {
            // priceModel.coupon_discount wins over the coupon's own discount_amount when it is not
            // empty. A trailing ".0" is trimmed: "5.0" becomes "5", while "5.50" and "12" stay
            // unchanged.
            val discount = if (!priceModel?.coupon_discount.isNullOrEmpty()) {
                priceModel?.coupon_discount?.let {
                    if (it.endsWith(".0")) {
                        it.split(".")[0]
                    } else {
                        it
                    }
                }
            } else {
                currCouponModel?.discount_amount?.let {
                    if (it.endsWith(".0")) {
                        it.split(".")[0]
                    } else {
                        it
                    }
                }
            }
            // Type 1 gives "立减5元" for a discount of "5". Type 2 puts the coupon amount, formatted
            // by decimalFormat, before "折减". Any other type leaves the text blank.
            val couponStr = when (currCouponModel?.coupon_type) {
                1 -> {
                    "立减${discount}元"
                }
                2 -> {
                    "${decimalFormat.format(currCouponModel?.amount)}折减${discount}元"
                }
                else -> {
                    ""
                }
            }
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = couponStr
            // The recommended tag shows only when the coupon has an ID and is_recommend is 1. A
            // coupon the user picked that is not flagged hides the tag.
            if (currCouponModel?.couponID != null && currCouponModel?.is_recommend == 1) {
                findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(
                    R.id.createOrderGroomCouponTagTv
                ).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            // The text is set to "" so that the TextView shows its hint, which is the count text
            // or the address prompt.
            val emptyStr = getCouponCountText()
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
            if (CacheManager.isNewSBBusiness()) {
                // Casts mFragment to SmallBPublishFragment and reads its view with !!, so this
                // branch needs that fragment type with a created view. Until the address view
                // reports it is filled, the hint asks for the address first.
                val tmpFragment = mFragment as SmallBPublishFragment
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint =
                    if (!tmpFragment.view!!.findViewById<MainPageAddressInfoView>(
                            R.id.view_mainpage_address
                        ).isAddressFilled()
                    ) {
                        "填写地址后可选"
                    } else {
                        emptyStr
                    }
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint =
                    emptyStr
            }

            // The grey hint colour depends on the text containing "无可用", the none-available
            // wording from getCouponCountText. A count hint such as "3张可用" gets the theme colour,
            // so a change to that wording has to be matched here.
            if (emptyStr.contains("无可用")) {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(
                    getColorFromRID(R.color.color_999999_to_888888)
                )
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(
                    getColorFromRID(R.color.color_main_theme)
                )
            }
        }
    }

    /**
     * 显示默认红包
     */
    fun refreshRedPacketText() {
        if (currRedPacketModel != null) {
            // Mirrors refreshCouponText but uses red_envelope_discount and the red-envelope
            // wording. For example, type 1 with "3.0" gives "立减红包3元".
            val discount = if (!priceModel?.red_envelope_discount.isNullOrEmpty()) {
                priceModel?.red_envelope_discount?.let {
                    if (it.endsWith(".0")) {
                        it.split(".")[0]
                    } else {
                        it
                    }
                }
            } else {
                currRedPacketModel?.discount_amount?.let {
                    if (it.endsWith(".0")) {
                        it.split(".")[0]
                    } else {
                        it
                    }
                }
            }
            val couponStr = when (currRedPacketModel?.coupon_type) {
                1 -> {
                    "立减红包${discount}元"
                }
                2 -> {
                    "${decimalFormat.format(currRedPacketModel?.amount)}折红包减${discount}元"
                }
                else -> {
                    ""
                }
            }

            findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = couponStr
            if (currRedPacketModel?.couponID != null && currRedPacketModel?.is_recommend == 1) {
                findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(
                    R.id.createOrderGroomRedPacketTagTv
                ).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.createOrderGroomRedPacketTagTv).visibility = View.GONE
            // getRedEnvelopeCountText returns "无可用红包" when there are none, which contains "无可用",
            // so the colour check below goes grey.
            val emptyStr = getRedEnvelopeCountText()
            findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).text = ""
            if (CacheManager.isNewSBBusiness()) {
                val tmpFragment = mFragment as SmallBPublishFragment
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).hint =
                    if (!tmpFragment.view!!.findViewById<MainPageAddressInfoView>(
                            R.id.view_mainpage_address
                        ).isAddressFilled()
                    ) {
                        "填写地址后可选"
                    } else {
                        emptyStr
                    }
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).hint =
                    emptyStr
            }

            if (emptyStr.contains("无可用")) {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(
                    getColorFromRID(R.color.color_999999_to_888888)
                )
            } else {
                findViewById<TextView>(R.id.tv_view_orderinfo_red_packet).setHintTextColor(
                    getColorFromRID(R.color.color_main_theme)
                )
            }
        }
    }

    /**
     * 显示订单信息
     */
    @SuppressLint("SetTextI18n")
    fun refreshOrderInfo(isReset: Boolean) {
        // Repaints the rows for the current role; the isReset argument does not change the result.
        // For customers, refreshPayType runs after refreshCouponText, so for any pay type other
        // than online it drops the coupon and red envelope just drawn and overwrites the coupon
        // text with the none-available hint.
        when {
            CacheManager.isCustomer() -> {
                refreshCouponText()
                refreshRedPacketText()
                refreshInsuranceView()
                refreshPayType()
                if (productType != null) {
                    if (weight.isEmpty()) {
                        // Writing the default back into the field means isOrderReady is true after
                        // a refresh whenever a product type is set. The cargo label then reads
                        // "<product_name> / 1公斤".
                        weight = "1"
                    }
                    findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text =
                        "${productType!!.product_name} / ${weight}公斤"
                }
            }
            // Each optional row is shown only when productType flags it, and it is filled through
            // the gated getters. With productType null these rows keep whatever visibility they
            // had before.
            CacheManager.isSupplier() || CacheManager.isShop() -> {
                if (productType != null) {
                    if (productType!!.hasBigPrice == true) {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text =
                            bigorderMoney
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).visibility =
                            View.GONE
                    }
                    if (productType!!.hasInsurance == true) {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text =
                            insureMoney
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).visibility =
                            View.GONE
                    }
                    if (productType!!.hasCollection == true) {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_view_orderinfo_collection).text =
                            collectMoney
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).visibility =
                            View.GONE
                    }

                    if (weight.isEmpty()) {
                        weight = "1"
                    }
                    findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text =
                        "${productType!!.product_name} / ${weight}公斤"
                }

                // The tip row shows only when the cached publish info has is_open_order_tip
                // exactly "1". Any other value, null included, hides it.
                if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                        View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                        View.GONE
                }
            }
            CacheManager.isNewSBBusiness() -> {
                refreshCouponText()
                refreshRedPacketText()
                refreshInsuranceView()
                if (productType != null) {
                    if (weight.isEmpty()) {
                        weight = "1"
                    }
                    findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text =
                        "${productType!!.product_name} / ${weight}公斤"
                }
                if (CacheManager.getPublishInfoModel().is_open_order_tip == "1") {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                        View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).visibility =
                        View.GONE
                }
            }
        }

        // Runs for every role, even when no branch matched, so the remark text always matches the
        // field.
        findViewById<TextView>(R.id.tv_view_orderinfo_remark).text = remark
    }

    /**
     * Called only from the customer branch of refreshOrderInfo. Online payment clears monthCardID
     * and shows the plain label. Month card shows its title, "账号 <id>" and, when present, the
     * quote's month-card discount. The month-card, offline and cash-on-delivery cases all drop the
     * chosen coupon and red envelope, clear the customerCoupon strings and show the grey
     * none-available coupon hint.
     */
    private fun refreshPayType() {
        if (payType == PayType.OnlinePay) {
            monthCardID = ""
            findViewById<TextView>(R.id.tv_view_orderinfo_pay).text = "在线支付"
            setMonthCardVisible(false)
        } else if (payType == PayType.MonthCardPay) {
            setMonthCardVisible(true)
            findViewById<TextView>(R.id.tvTitleMonthCard).text = "寄付月结"
            findViewById<TextView>(R.id.tvNumMonthCard).text = "账号 $monthCardID"
            if (priceModel?.monthcard_discount.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvMonthcardDiscount).hide()
            } else {
                findViewById<TextView>(R.id.tvMonthcardDiscount).show()
                findViewById<TextView>(R.id.tvMonthcardDiscount).text =
                    priceModel?.monthcard_discount
            }
            customerCouponID = ""
            customerCouponStr = ""
            customerCouponJsonStr = ""
            currCouponModel = null
            currRedPacketModel = null
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint =
                "无可用优惠券"
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(
                getColorFromRID(R.color.color_999999_to_888888)
            )
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
        } else if (payType == PayType.OfflinePay) {
            setMonthCardVisible(false)
            findViewById<TextView>(R.id.tv_view_orderinfo_pay).text = "线下支付"
            monthCardID = ""
            customerCouponID = ""
            customerCouponStr = ""
            customerCouponJsonStr = ""
            currCouponModel = null
            currRedPacketModel = null
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint =
                "无可用优惠券"
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(
                getColorFromRID(R.color.color_999999_to_888888)
            )

            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
        } else if (payType == PayType.CashOnDeliveryPay) {
            setMonthCardVisible(false)
            findViewById<TextView>(R.id.tv_view_orderinfo_pay).text = "到付"
            monthCardID = ""
            customerCouponID = ""
            customerCouponStr = ""
            customerCouponJsonStr = ""
            currCouponModel = null
            currRedPacketModel = null
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint =
                "无可用优惠券"
            findViewById<TextView>(R.id.createOrderGroomCouponTagTv).visibility = View.GONE
            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).setHintTextColor(
                getColorFromRID(R.color.color_999999_to_888888)
            )

            findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
        }
    }

    /**
     * Asks fetTimeCWheel for its default first slot and stores it without touching coupons or
     * price. It needs fetTimeCWheel assigned, which initTimeWheel does only for customers.
     */
    fun getFirstTime() {
        if (CacheManager.isCustomer() ||
            CacheManager.isCustomerSuperC()
        ) {
            fetTimeCWheel.requestFirstTime { _, pickNow, pickNowDate, pickNowTime ->
                exceptTimeStr = pickNowDate
                findViewById<TextView>(R.id.tv_view_orderinfo_time).text =
                    exceptTimeStr
                isASAP = pickNow
                // Integer division turns milliseconds into whole seconds: 1_700_000_000_999
                // becomes 1_700_000_000.
                exceptTime = pickNowTime / 1000
            }
        }
    }

    /**
     * The month-card label trio and the plain pay label swap visibility, so exactly one of the two
     * forms shows in the pay row.
     */
    private fun setMonthCardVisible(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.tvMonthcardDiscount).show()
            findViewById<TextView>(R.id.tvTitleMonthCard).show()
            findViewById<TextView>(R.id.tvNumMonthCard).show()
            findViewById<TextView>(R.id.tv_view_orderinfo_pay).hide()
        } else {
            findViewById<TextView>(R.id.tvMonthcardDiscount).hide()
            findViewById<TextView>(R.id.tvTitleMonthCard).hide()
            findViewById<TextView>(R.id.tvNumMonthCard).hide()
            findViewById<TextView>(R.id.tv_view_orderinfo_pay).show()
        }
    }

    /**
     * Builds the role's time wheel without showing it; only the callback runs when the user picks
     * a time. mFragment and its mActivity must already be set.
     */
    fun initTimeWheel() {
        if (CacheManager.isCustomer()) {
            try {
                // The CPublishFragment cast and the wheel constructor are inside the try. If
                // either throws, nothing is reported and fetTimeCWheel keeps its earlier value, if
                // it had one.
                fetTimeCWheel = FetTimeCWheel(
                    mFragment.mActivity as Activity,
                    mFragment.mActivity.window.decorView,
                    CacheManager.getPublishInfoModel().servicetime_start,
                    CacheManager.getPublishInfoModel().servicetime_end,
                    (mFragment as CPublishFragment).getCityName(),
                    CacheManager.getPublishInfoModel().pick_time_interval ?: 10,
                    CacheManager.getPublishInfoModel().pick_time_reserve ?: 45
                ) { wheel, isPickNow, timeDate, timeDateStamp ->
                    exceptTimeStr = timeDate
                    findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                    isASAP = isPickNow
                    exceptTime = timeDateStamp / 1000
                    // After a pick, the wheel closes and a CPublishFragment is marked as having a
                    // chosen time and a changed price, with coupon mode "1". Both selections are
                    // then cleared before refreshPrice, so the next refreshOrderInfo shows count
                    // hints rather than a coupon chosen for the old price.
                    wheel.dismiss()
                    (mFragment as? CPublishFragment)?.setTimeSelected(true)
                    (mFragment as? CPublishFragment)?.setPriceChanged(true)
                    (mFragment as? CPublishFragment)?.setCouponMode("1")
                    currCouponModel = null
                    currRedPacketModel = null
                    mFragment.refreshPrice()
                }
            } catch (e: Exception) {
            }
        } else if (CacheManager.isNewSBBusiness()) {
            fetTimeSBWheel = FetTimeSBWheel(
                mFragment.mActivity as Activity,
                mFragment.mActivity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end
            ) { wheel, pickNow, timeDate, timeDateStamp ->
                exceptTimeStr = timeDate
                findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                // The SB wheel writes isPickNow and exceptPickUpTime, not isASAP and exceptTime,
                // so readers must pick the pair that matches the role.
                isPickNow = pickNow
                exceptPickUpTime = timeDateStamp / 1000
                wheel.dismiss()
                (mFragment as? SmallBPublishFragment)?.setTimeSelected(true)
                (mFragment as? SmallBPublishFragment)?.setPriceChanged(true)
                (mFragment as? SmallBPublishFragment)?.setCouponMode("1")
                currCouponModel = null
                currRedPacketModel = null
                mFragment.refreshPrice()
            }
        } else {
            fetchTimeWheel = FetchTimeWheel(
                mFragment.mActivity as Activity,
                mFragment.mActivity.window.decorView,
                CacheManager.getPublishInfoModel().servicetime_start,
                CacheManager.getPublishInfoModel().servicetime_end
            ) { wheel, isPickNow, timeDate, timeDateStamp ->
                exceptTimeStr = timeDate
                findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                isASAP = isPickNow
                exceptTime = timeDateStamp / 1000
                wheel.dismiss()
                (mFragment as? CPublishFragment)?.setTimeSelected(true)
                (mFragment as? CPublishFragment)?.setPriceChanged(true)
                (mFragment as? CPublishFragment)?.setCouponMode("1")
                currCouponModel = null
                currRedPacketModel = null
                mFragment.refreshPrice()
            }
        }
    }

    /**
     * 获取优惠券文字提示
     */
    private fun getCouponCountText(): String {
        // Three or more gives "3张可用" for a count of 3. A count of 0 or less returns the
        // none-available text inside the let. A null model, container or count falls through to
        // the same text at the end.
        priceModel?.smart_coupon_list?.let { couponListModel ->
            couponListModel.available_number?.let {
                if (it > 0) {
                    return "${it}张可用"
                } else {
                    return "无可用优惠券"
                }
            }
        }
        return "无可用优惠券"
    }

    /**
     * 得到可用红包的文字提示
     */
    private fun getRedEnvelopeCountText(): String {
        // Same rules as getCouponCountText with the red envelope count and wording: 2 gives
        // "2个可用", and 0 or null gives "无可用红包".
        priceModel?.smart_coupon_list?.let { couponListModel ->
            couponListModel.red_envelope_number?.let {
                if (it > 0) {
                    return "${it}个可用"
                } else {
                    return "无可用红包"
                }
            }
        }
        return "无可用红包"
    }

    /**
     * Customers use the row driven by priceModel's insurance rule, and the new SB business uses
     * the _xb row driven by productType. Other roles are left untouched.
     */
    private fun refreshInsuranceView() {
        when {
            CacheManager.isCustomer() -> {
                // vas_price_rule must be present with is_has_insured == 1, and a product type must
                // be chosen, for the row to be visible; otherwise it is GONE.
                val hasInsured =
                    priceModel?.vas_price_rule != null && priceModel?.vas_price_rule?.is_has_insured == 1
                findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).visibility =
                    if (hasInsured) {
                        if (productType != null) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else View.GONE

                // An empty value or "0" blanks the text. "200" with an unchanged or unset
                // curProductType shows "200元". After the product type changes, the first call
                // blanks the text and records the new type, so a later call with that same type
                // shows the value again. The types are compared with ==, which uses the model's
                // equals.
                if (insureValue.isNotEmpty()) {
                    if (insureValue == "0") {
                        findViewById<TextView>(R.id.tv_view_orderinfo_insured).text = ""
                    } else {
                        if (curProductType == null || curProductType == productType) {
                            findViewById<TextView>(R.id.tv_view_orderinfo_insured).text =
                                "${insureValue}元"
                        } else {
                            findViewById<TextView>(R.id.tv_view_orderinfo_insured).text = ""
                            curProductType = productType
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tv_view_orderinfo_insured).text = ""
                }
            }
            CacheManager.isNewSBBusiness() -> {
                // The _xb row shows only when productType.is_has_insurance is 1, so a null
                // productType hides it.
                if (productType?.is_has_insurance == 1) {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).show()
                } else {
                    findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).hide()
                }
                if (insureValue.isNotEmpty() && insureFee.isNotEmpty()) {
                    // With insureValue "200" and insureFee "3" the text is "￥200   ￥3保费". The span
                    // covers index insureValue.length + 2 up to insureValue.length + 3, here [5,
                    // 6), which is the middle of the three spaces; the grey line drawable is drawn
                    // in its place as a separator.
                    val insureStr = "￥${insureValue}   ￥${insureFee}保费"
                    val spanString = SpannableString(insureStr)
                    val imageSpan = ImageSpan(
                        mFragment.context,
                        R.drawable.line_grey_width2,
                        ImageSpan.ALIGN_BASELINE
                    )

                    spanString.setSpan(
                        imageSpan,
                        insureValue.length + 2,
                        insureValue.length + 3,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text =
                        spanString
                } else {
                    findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = ""
                }
            }
        }
    }

    /**
     * Sends the current productType (null allowed) as a Serializable, along with the weight text
     * and the auto-choose flag. The result returns to the fragment under request code 4116.
     */
    fun startGoodsChoose(isAutoChoose: Boolean = false) {
        val goodsIntent = Intent(mFragment.activity, GoodsChooseActivity::class.java)
        goodsIntent.putExtra("goodModel", productType as Serializable?)
        goodsIntent.putExtra("goodWeight", weight)
        goodsIntent.putExtra("isAutoChoose", isAutoChoose)
        mFragment.startActivityForResult(goodsIntent, 4116)
    }

    /**
     * Customers reset fetTimeCWheel and ask it again for its first slot, and the callback refills
     * the label, isASAP and exceptTime. Other roles only reset the label text and leave the time
     * fields to the caller.
     */
    fun resetTimeText() {
        if (CacheManager.isCustomer()) {
            fetTimeCWheel.reset()
            fetTimeCWheel.requestFirstTime { _, pickNow, pickNowDate, pickNowTime ->
                Log.e("orderinfo", "reset C $pickNowDate--$pickNow--$pickNowTime")
                exceptTimeStr = pickNowDate
                findViewById<TextView>(R.id.tv_view_orderinfo_time).text =
                    exceptTimeStr
                isASAP = pickNow
                exceptTime = pickNowTime / 1000
            }
        } else if (CacheManager.isNewSBBusiness()) {
            exceptTimeStr = "立即取件"
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
        } else {
            exceptTimeStr = "立即取件"
            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
        }
    }

    /**
     * Needs both a goods type and a non-empty weight. After resetOrder a customer stays not ready
     * until goods are chosen again.
     */
    fun isOrderReady(): Boolean {
        return productType != null && weight.isNotEmpty()
    }

    /**
     * Restores every field to its start state, then repaints. A customer ends with no goods type,
     * while other roles keep the first cached type and get a fresh repaint.
     */
    fun resetOrder() {
        // Uses the first cached product type, or null when the list is null; get(0) throws
        // IndexOutOfBoundsException on an empty list.
        productType = CacheManager.getPublishInfoModel().product_type_info?.get(0)
        // Calls onSourceSelect on the last tip popup, which exists only after the tip row has been
        // tapped at least once.
        if (orderInfoListener != null) {
            orderInfoListener?.onSourceSelect()
        }
        findViewById<TextView>(R.id.tv_view_orderinfo_tip).text = ""
        weight = "1"
        tipMoney = ""
        bigorderMoney = ""
        insureMoney = ""
        collectMoney = ""
        remark = ""
        isASAP = true
        isPickNow = true
        // resetTimeText runs before exceptTime and exceptPickUpTime are zeroed below.
        resetTimeText()
        exceptTime = 0L
        exceptPickUpTime = 0L
        hasToday = true
        canASAP = true
        customerCouponID = ""
        customerCouponStr = ""
        customerCouponJsonStr = ""
        currCouponModel = null
        currRedPacketModel = null
        payType = PayType.OnlinePay
        monthCardID = ""
        bigorderMoney = ""
        insureMoney = ""
        collectMoney = ""
        insureValue = ""
        insureFee = ""

        // Customers lose the goods choice entirely and must choose again through
        // GoodsChooseActivity. Other roles drop priceModel first, so refreshOrderInfo repaints
        // with the none-available wording.
        if (CacheManager.isCustomer()) {
            productType = null
            weight = ""
            findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text = ""
        } else {
            priceModel = null
            refreshOrderInfo(true)
        }
        // These texts are cleared directly because refreshOrderInfo runs only for non-customers
        // and leaves some rows untouched.
        findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_insurance).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_collection).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_remark).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_pay).text = "在线支付"
        findViewById<TextView>(R.id.tv_view_orderinfo_insured).text = ""
        findViewById<TextView>(R.id.tv_view_orderinfo_insured_xb).text = ""
    }

    /**
     * Binds every row once; each listener checks the role again when tapped, not when it is bound.
     */
    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_cargo).setOnClickListener(
            CargoClickListener()
        )

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_time).setOnClickListener(
            TimeClickListener()
        )

        // The new SB business cannot change the pay type: its pay row gets NoOpClickListener. For
        // other roles the tap logs a stat event and opens the month-card dialog, but only for
        // customers.
        if (CacheManager.isNewSBBusiness()) {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).setOnClickListener(
                NoOpClickListener
            )
        } else {
            findViewById<RelativeLayout>(R.id.rl_view_orderinfo_pay).setOnClickListener {
                if (CacheManager.isCustomer()) {
                    mFragment.mActivity.onStatEvent(StatEvent.c_orderedit_paytype)
                    monthCardDialog.value.refresh()
                    monthCardDialog.value.show()
                }
            }
        }

        // For customers and the new SB business, opens CouponChooseActivity with the chosen coupon
        // as JSON under intent_select_coupon and the coupon list as JSON under
        // intent_coupon_listmodel, which is "" when there is no list. Gson renders a null model as
        // the string "null", so that extra is still sent with nothing chosen. The result returns
        // under request code 4104.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_coupon).setOnClickListener {
            if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
                mFragment.mActivity.onStatEvent(StatEvent.c_orderedit_coupon)
                val gson = Gson()
                val intent = Intent(
                    mFragment.mActivity,
                    CouponChooseActivity::class.java
                )
                val mCouponModel: String? = gson.toJson(currCouponModel)
                val mCouponListModelStr =
                    priceModel?.smart_coupon_list?.coupon_list?.let { gson.toJson(it) } ?: ""

                if (!mCouponModel.isNullOrEmpty()) {
                    intent.putExtra(
                        "intent_select_coupon",
                        mCouponModel
                    )
                }
                intent.putExtra(
                    "intent_coupon_listmodel",
                    mCouponListModelStr
                )
                mFragment.startActivityForResult(
                    intent,
                    4104
                )
            }
        }

        // Uses the same activity and extra keys as the coupon row, with the red envelope list and
        // intent_redpacket_type set to true. The result returns under request code 4120.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_red_packet).setOnClickListener {
            if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
                val gson = Gson()
                val intent = Intent(
                    mFragment.mActivity,
                    CouponChooseActivity::class.java
                )
                val mCouponModel: String? = gson.toJson(currRedPacketModel)
                val mRedEnvelopeListModelStr =
                    priceModel?.smart_coupon_list?.red_envelope_list?.let { gson.toJson(it) } ?: ""

                if (!mCouponModel.isNullOrEmpty()) {
                    intent.putExtra(
                        "intent_select_coupon",
                        mCouponModel
                    )
                }
                intent.putExtra(
                    "intent_coupon_listmodel",
                    mRedEnvelopeListModelStr
                )
                intent.putExtra("intent_redpacket_type", true)
                mFragment.startActivityForResult(
                    intent,
                    4120
                )
            }
        }

        // The remark row works for every role: a role-specific stat event is logged, then
        // RemarkInputActivity opens with the current remark, returning under request code 4099.
        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_remark).setOnClickListener {
            if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
                mFragment.mActivity.onStatEvent(StatEvent.C_REMARK_CLICK)
            } else {
                mFragment.mActivity.onStatEvent(StatEvent.KA_REMARK_CLICK)
            }
            val remarkIntent = Intent(mFragment.mActivity, RemarkInputActivity::class.java)
            remarkIntent.putExtra("remark", remark)
            mFragment.startActivityForResult(remarkIntent, 4099)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_bigorder).setOnClickListener {
            mFragment.mActivity.onStatEvent(StatEvent.ka_bigorder_click)
            val moneyInputIntent = Intent(mFragment.mActivity, MoneyInputActivity::class.java)
            // The input mode is set on the MoneyInputActivity companion before launch rather than
            // passed in the intent. The big-order, insurance and collection rows each set it, and
            // each uses its own request code: 4100, 4101 and 4102.
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BIGORDER

            mFragment.startActivityForResult(moneyInputIntent, 4100)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance).setOnClickListener {
            mFragment.mActivity.onStatEvent(StatEvent.ka_baojia_click)
            val moneyInputIntent = Intent(mFragment.mActivity, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BAOJIA
            mFragment.startActivityForResult(moneyInputIntent, 4101)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_collection).setOnClickListener {
            mFragment.mActivity.onStatEvent(StatEvent.ka_daishou_click)
            val moneyInputIntent = Intent(mFragment.mActivity, MoneyInputActivity::class.java)
            MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.DAISHOU
            mFragment.startActivityForResult(moneyInputIntent, 4102)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_c).setOnClickListener {
            val insuredIntent =
                Intent(mFragment.mActivity, InsuredPriceActivity::class.java)
            // InsuredPriceActivity is primed through companion setters before launch. A missing
            // declared maximum or city becomes "". A null productType makes
            // product_type.toString() give the text "null".
            InsuredPriceActivity.setDeclaredValueMax(priceModel?.vas_price_rule?.declared_value_max ?: "")
            InsuredPriceActivity.setCityName((mFragment as? CPublishFragment)?.getCityName() ?: "")
            InsuredPriceActivity.setProductType(productType?.product_type.toString())
            InsuredPriceActivity.setPayType(com.solrodor.merchant.model.PayType.values().first { it.key == payType.code })
            // Drops the last character, the "元" that refreshInsuranceView appends, so "200元"
            // becomes "200". Empty text passes "". The result returns under request code 4114.
            val tempInsureValue =
                if (findViewById<TextView>(R.id.tv_view_orderinfo_insured).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_view_orderinfo_insured).text.toString()
                        .substring(0, findViewById<TextView>(R.id.tv_view_orderinfo_insured).text.length - 1)
                } else {
                    ""
                }
            InsuredPriceActivity.setInsureValue(tempInsureValue)
            mFragment.startActivityForResult(insuredIntent, 4114)
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_insurance_xb).setOnClickListener {
            // The _xb insurance screen opens only once the fragment says the address is ready;
            // otherwise a centred toast asks for the address first.
            if ((mFragment).isAddressReady()) {
                InsureSmallBActivity.startFromFragment(mFragment, productType, insureValue, insureFee)
            } else {
                showCenterToast("请先填写地址信息")
            }
        }

        findViewById<RelativeLayout>(R.id.rl_view_orderinfo_tip).setOnClickListener(
            TipClickListener()
        )
    }

    /**
     * Each tap builds a new tip popup from the cached tip_list and keeps it in orderInfoListener.
     * The callback gets the chosen amount as an integer, and 0 means no tip.
     */
    inner class TipClickListener : OnClickListener {
        override fun onClick(v: View?) {
            orderInfoListener = OrderInfoListener(mFragment.mActivity, CacheManager.getPublishInfoModel().tip_list) {
                // The raw integer is kept as text in tipMoney, while the label shows
                // centIntToStrYuan of it. A value of 0 blanks both.
                tipMoney = if (it == 0) {
                    ""
                } else {
                    it.toString()
                }

                val tipView = findViewById<TextView>(R.id.tv_view_orderinfo_tip)
                tipView.text = if (it == 0) {
                    ""
                } else {
                    centIntToStrYuan(it)
                }
                currCouponModel = null
                currRedPacketModel = null

                // Only a SmallBPublishFragment gets the stale flags and price type "1", but every
                // fragment type is asked to refreshPrice after both selections are cleared.
                mFragment.apply {
                    if (this is SmallBPublishFragment) {
                        setPriceStale(true)
                        setPriceType("1")
                        setCouponStale(true)
                    }
                    refreshPrice()
                }
            }
            orderInfoListener?.showAtLocation(mFragment.mActivity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * A stateless singleton listener, shared by every pay row that uses it.
     */
    object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) {
            // Do nothing
        }
    }

    inner class CargoClickListener : OnClickListener {
        override fun onClick(v: View?) {
            when {
                // Customers choose the goods on GoodsChooseActivity (result 4116) instead of the wheel.
                CacheManager.isCustomer() -> {
                    startGoodsChoose()
                }
                else -> {
                    // Roles other than customer pick goods on a wheel built for each tap from the
                    // cached product list.
                    mFragment.activity!!.onStatEvent(StatEvent.orderedit_cargo_click)

                    val list = CacheManager.getPublishInfoModel().product_type_info
                    // On a pick, productType becomes the cached entry whose product_type text
                    // equals proType, or null if none matches. The label shows proDesc exactly as
                    // the wheel gives it.
                    typeAndWeightWheel = ProductTypeWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, list) { wheel, proDesc, proType, weight ->
                        productType = CacheManager.getPublishInfoModel().product_type_info?.find { it.product_type.toString() == proType }
                        this@MainPageOrderInfoView.weight = weight
                        findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text = proDesc
                        wheel.dismiss()
                        (mFragment as? CPublishFragment)?.run {
                            setPriceStale(true)
                            setPriceType("1")
                        }

                        (mFragment as? SmallBPublishFragment)?.run {
                            setPriceStale(true)
                            setPriceType("1")
                        }

                        (mFragment as? CPublishFragment)?.run {
                            setCouponStale(true)
                        }

                        (mFragment as? SmallBPublishFragment)?.run {
                            setCouponStale(true)
                        }

                        currCouponModel = null
                        currRedPacketModel = null

                        mFragment.refreshPrice()
                    }
                    typeAndWeightWheel.show()
                }
            }
        }
    }

    /**
     * Each tap builds a new wheel and replaces any wheel from initTimeWheel. The SB role is
     * checked first, then customer, then all others.
     */
    inner class TimeClickListener : OnClickListener {
        override fun onClick(v: View?) {
            mFragment.activity!!.onStatEvent(StatEvent.orderedit_time_click)
            if (CacheManager.isNewSBBusiness()) {
                // The SB callback writes isPickNow and exceptPickUpTime, marks the
                // SmallBPublishFragment stale, clears both selections and asks for a new price.
                fetTimeSBWheel = FetTimeSBWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, CacheManager.getPublishInfoModel().servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, isASAP, exceptTime, exceptTimeMillis ->
                    exceptTimeStr = exceptTime
                    findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                    this@MainPageOrderInfoView.isPickNow = isASAP
                    this@MainPageOrderInfoView.exceptPickUpTime = exceptTimeMillis / 1000
                    wheel.dismiss()
                    (mFragment as? SmallBPublishFragment)?.run {
                        setPriceStale(true)
                        setCouponStale(true)
                        setPriceType("1")
                    }
                    currCouponModel = null
                    currRedPacketModel = null
                    mFragment.refreshPrice()
                }
                fetTimeSBWheel.show()
            } else when {
                CacheManager.isCustomer() -> {
                    try {
                        // Customers get a wheel that also receives
                        // CPublishFragment.getSelectedTime() and the cached interval and reserve
                        // (defaults 10 and 45). The cast and construction are inside the try, so a
                        // failure means no wheel is shown for that tap.
                        fetTimeCWheel = FetTimeCWheel(
                                mFragment.mActivity,
                                mFragment.mActivity.window.decorView,
                                CacheManager.getPublishInfoModel().servicetime_start,
                                CacheManager.getPublishInfoModel().servicetime_end,
                                (mFragment as CPublishFragment).getSelectedTime(),
                                CacheManager.getPublishInfoModel().pick_time_interval ?: 10,
                                CacheManager.getPublishInfoModel().pick_time_reserve ?: 45
                        ) { wheel, isASAP, exceptTime, exceptTimeMillis ->
                            exceptTimeStr = exceptTime
                            findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                            this@MainPageOrderInfoView.isASAP = isASAP
                            this@MainPageOrderInfoView.exceptTime = exceptTimeMillis / 1000
                            wheel.dismiss()
                            (mFragment as? CPublishFragment)?.run {
                                setPriceStale(true)
                                setCouponStale(true)
                                setPriceType("1")
                            }
                            currCouponModel = null
                            currRedPacketModel = null
                            mFragment.refreshPrice()
                        }
                        fetTimeCWheel.show()
                    } catch (e: Exception) {
                        // ignored
                    }
                }
                else -> {
                    // Roles other than SB and customer use FetchTimeWheel. Its callback writes
                    // isASAP and exceptTime in seconds and marks only a CPublishFragment stale.
                    fetchTimeWheel = FetchTimeWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, CacheManager.getPublishInfoModel().servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, isASAP, exceptTime, exceptTimeMillis ->

                        exceptTimeStr = exceptTime
                        findViewById<TextView>(R.id.tv_view_orderinfo_time).text = exceptTimeStr
                        this@MainPageOrderInfoView.isASAP = isASAP
                        this@MainPageOrderInfoView.exceptTime = exceptTimeMillis / 1000
                        wheel.dismiss()
                        (mFragment as? CPublishFragment)?.run {
                            setPriceStale(true)
                            setCouponStale(true)
                            setPriceType("1")
                        }
                        currCouponModel = null
                        currRedPacketModel = null
                        mFragment.refreshPrice()
                    }
                    fetchTimeWheel.show()
                }
            }
        }
    }
}
