package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.strYuanToCentInt
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.mainpagenew.refactor.PublishOrderView
import com.solrodor.merchant.mainpagenew.view.CHomeAdView
import com.solrodor.merchant.mainpagenew.view.CTitleView
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.mainpagenew.view.MainPageAddressInfoView
import com.solrodor.merchant.mainpagenew.view.MainPageOrderInfoView
import com.solrodor.merchant.mainpagenew.view.MainPagePriceInfoView
import com.solrodor.merchant.mainpagenew.view.OrderProcessingTipView
import com.solrodor.merchant.message.MessageCenterMainActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.CouponItemDetail
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.MarketingDetail
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.PublishAddressDetailInfoDataModel
import com.solrodor.merchant.model.PublishAddressInfoDataModel
import com.solrodor.merchant.model.PublishOrderDataDetailSBDataModel
import com.solrodor.merchant.model.PublishOrderDetailDataModel
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.tasks.publishorder.CCreateOrderTaskData
import com.solrodor.merchant.network.tasks.publishorder.CPrePublishOrderInfoTaskData
import com.solrodor.merchant.network.tasks.publishorder.CPublishOrderInfoTaskData
import com.solrodor.merchant.network.tasks.publishorder.CreateOrderTask
import com.solrodor.merchant.network.tasks.publishorder.KACreateOrderTaskData
import com.solrodor.merchant.network.tasks.publishorder.KAPrePublishOrderInfoTaskData
import com.solrodor.merchant.network.tasks.publishorder.KAPublishOrderInfoTaskData
import com.solrodor.merchant.network.tasks.publishorder.PrePublishOrderInfoTask
import com.solrodor.merchant.network.tasks.publishorder.PublishOrderInfoData
import com.solrodor.merchant.network.tasks.publishorder.PublishOrderInfoTask
import com.solrodor.merchant.network.tasks.publishorder.SBPrePublishOrderInfoTaskData
import com.solrodor.merchant.network.tasks.publishorder.SBPublishOrderInfoTaskData
import com.solrodor.merchant.publishordernew.RemarkInputActivity
import com.solrodor.merchant.shunshoufu.CashierNewActivity
import com.solrodor.merchant.usercenter.UserCenterActivity
import com.solrodor.merchant.usercenter.UserCenterNewActivity

/**
 * Base of the home page's publish fragments (CPublishFragment, SmallBPublishFragment): the order
 * rows (MainPageOrderInfoView) and the price sheet (MainPagePriceInfoView) call back into it.
 * Its page (fragment_mainpage) holds the home's blocks: a customer sees the title bar, the
 * give/take address card and the ads, a shop the sender/receiver card; both the order in
 * progress, the order rows, the publish bar and the price sheet.
 */
open class MainPageFragment : BaseFragment() {

    lateinit var mActivity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mainpage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isCustomer = CacheManager.isCustomer()
        val titleView = view.findViewById<CTitleView>(R.id.view_mainpage_c_title)
        val customerAddressView = view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)
        val adView = view.findViewById<CHomeAdView>(R.id.view_mainpage_c_ad)
        titleView.visibility = if (isCustomer) View.VISIBLE else View.GONE
        customerAddressView.visibility = if (isCustomer) View.VISIBLE else View.GONE
        adView.visibility = if (isCustomer) View.VISIBLE else View.GONE
        view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).visibility =
            if (CacheManager.isNewSBBusiness()) View.VISIBLE else View.GONE
        // 门店/KA：寄件为店铺地址，收件地址在地址卡里选（拍照发单的结果也填到收件）
        view.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address).apply {
            enableOCR = true
            visibility = if (isShopHome()) View.VISIBLE else View.GONE
            setReceiverValidator { false } // 收件地址总可修改：点开收件页，填过的带着原值
        }

        if (isCustomer) {
            titleView.headPhotoClickBlock = { startActivity(Intent(mActivity, UserCenterNewActivity::class.java)) }
            titleView.orderClickBlock = { startActivity(Intent(mActivity, OrderListActivity::class.java)) }
            titleView.messageClickBlock = { startActivity(Intent(mActivity, MessageCenterMainActivity::class.java)) }
            titleView.citySelectClickBlock = { NewUserCityChooseActivity.start(mActivity, REQUEST_CITY) }
            // 寄件、收件地址或帮我送/帮我取变了，重新计价
            customerAddressView.onAddressInfoChange = { _, _, type ->
                CacheManager.setServiceType(type)
                refreshPrice()
            }
            // 定位城市与寄件地址
            LocationManager.getLastLocation()?.let {
                setCity(it.city)
                customerAddressView.setLocation(it)
            }
            adView.bindData()
            requestPublishInfo()
            view.findViewById<PublishOrderView>(R.id.view_mainpage_publish).startPublish { publishCustomerOrder() }
        } else {
            // 门店、KA、供应商：首页的个人按钮进个人中心
            view.findViewById<View>(R.id.iv_mainpage_person).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onStatEvent(mActivity, StatEvent.ka_usercenter_click)
                    startActivity(Intent(mActivity, UserCenterNewActivity::class.java))
                }
            }
            // 门店的默认寄件地址
            CacheManager.getPublishInfoModel().default_address?.let {
                view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).setDefaultSenderInfo(it)
            }
            requestPublishInfo()
            if (isShopHome()) {
                view.findViewById<PublishOrderView>(R.id.view_mainpage_publish).startPublish { publishOrder() }
            }
        }

        view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).apply {
            setupWithFragment(this@MainPageFragment)
            loadIcons()
        }
        view.findViewById<MainPagePriceInfoView>(R.id.view_mainpage_price_info).bindFragment(this)
        view.findViewById<View>(R.id.ll_publish_price_container).visibility = View.GONE
    }

    // 门店、KA的首页（新小B和用户各有自己的地址卡）
    private fun isShopHome(): Boolean = !CacheManager.isCustomer() && !CacheManager.isNewSBBusiness()

    /**
     * The publish info of the shop (its address, goods types, tips, service time) or of the
     * customer's city (service time, pickup slots, goods types): the sender card and the order
     * rows start from it, then the price is asked for.
     */
    private fun requestPublishInfo() {
        val shopId = CacheManager.getAccountInfoModel().shop_id ?: ""
        val params: PublishOrderInfoData = when {
            CacheManager.isCustomer() -> CPublishOrderInfoTaskData(customerCity())
            CacheManager.isNewSBBusiness() -> SBPublishOrderInfoTaskData(shopId)
            else -> KAPublishOrderInfoTaskData(shopId)
        }
        request(params, PublishOrderInfoTask::class.java) {
            onSuccess {
                val model = it.result ?: return@onSuccess
                CacheManager.setPublishInfoModel(model)
                val view = view ?: return@onSuccess
                if (CacheManager.isCustomer()) {
                    // 取件时间的滚轮按服务时间建好，resetOrder 取它的第一个时间
                    view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).initTimeWheel()
                } else if (isShopHome()) {
                    view.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address).setKAShopDefAddress(model)
                } else {
                    model.default_address?.let {
                        view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).setDefaultSenderInfo(it)
                    }
                }
                view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).resetOrder()
                refreshPrice()
            }
        }
    }

    /**
     * Results of the pages the order rows open (remark, amounts, declared value, goods): the row
     * shows the new value and the price is asked for again.
     */
    private fun handleOrderInfoResult(requestCode: Int, data: Intent?): Boolean {
        val orderInfo = view?.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo) ?: return false
        val money = data?.getStringExtra("money_input_result")?.takeIf { it.isNotEmpty() }?.let { it + "元" } ?: ""
        when (requestCode) {
            4099 -> orderInfo.remark = data?.getStringExtra(RemarkInputActivity.resultKey) ?: ""
            4100 -> orderInfo.bigorderMoney = money
            4101 -> orderInfo.insureMoney = money
            4102 -> orderInfo.collectMoney = money
            4114 -> {
                orderInfo.insureValue = data?.getStringExtra("insure_value_money") ?: ""
                orderInfo.insureFee = data?.getStringExtra("insure_fee") ?: ""
            }
            4116 -> {
                (data?.getSerializableExtra("good_choose_model") as? ProductTypeModel)?.let { orderInfo.productType = it }
                orderInfo.weight = data?.getStringExtra("good_choose_weight") ?: orderInfo.weight
            }
            // 选的优惠券（4104）、红包（4120），空为不使用；价格按营销信息减去
            4104, 4120 -> {
                val chosen = data?.getStringExtra("result_select_coupon")?.takeIf { it.isNotEmpty() }
                    ?.let { Gson().fromJson(it, CouponListItemModel::class.java) }
                if (requestCode == 4104) orderInfo.currCouponModel = chosen else orderInfo.currRedPacketModel = chosen
                orderInfo.customerCouponJsonStr = marketingDetail(orderInfo.currCouponModel, orderInfo.currRedPacketModel)
            }
            else -> return false
        }
        orderInfo.refreshOrderInfo(false)
        // 备注不影响价格
        if (requestCode != 4099) {
            refreshPrice()
        }
        return true
    }

    /**
     * 发单: a shop's order needs no payment. On success the receiver and the order rows start
     * over and the banner of orders in progress asks again; a changed price is shown first.
     */
    private fun publishOrder() {
        val view = view ?: return
        val addressView = view.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        val address = addressView.viewModel
        if (address.receiverLatitude <= 0 || address.receiverLongitude <= 0) {
            showCenterToast("请先填写收件地址")
            return
        }
        val orderInfo = view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo)
        val params = KACreateOrderTaskData(
            shop_id = CacheManager.getPublishInfoModel().shop_id?.toString() ?: "",
            user_lat = address.receiverLatitude.toString(),
            user_lng = address.receiverLongitude.toString(),
            user_name = address.receiverContactsName,
            user_phone = address.receiverContactsPhone,
            user_address = address.receiverAddress,
            product_weight = grams(orderInfo.weight),
            product_type = orderInfo.productType?.product_type?.toString() ?: "",
            product_total_price = orderInfo.bigorderMoney,
            insurance_price = orderInfo.insureMoney,
            collection_price = orderInfo.collectMoney,
            isASAP = orderInfo.isASAP,
            expect_time = if (orderInfo.isASAP) "" else orderInfo.exceptTime.toString(),
            remark = orderInfo.remark,
            sender_name = address.senderContactsName,
            sender_phone = address.senderContactsPhone,
            sender_lng = address.senderLongitude.toString(),
            sender_lat = address.senderLatitude.toString(),
            sender_address = address.senderAddress,
            sender_house_num = address.senderHouseNumber,
            sender_city_name = address.cityName,
            user_house_num = address.receiverHouseNumber,
            user_ext_num = address.extensionPhone,
            gratuity_fee = orderInfo.tipMoney,
            marketing_detail = "",
            order_detail = ""
        )
        request(params, CreateOrderTask::class.java) {
            onSuccess { response ->
                val result = response.result ?: return@onSuccess
                if (result.hasPriceChanged == true) {
                    refreshPrice()
                    return@onSuccess
                }
                showCenterToast("发单成功")
                addressView.reset()
                addressView.setKAShopDefAddress(CacheManager.getPublishInfoModel())
                orderInfo.resetOrder()
                this@MainPageFragment.view?.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)?.enableHandler = true
            }
            onFailed { _, msg -> showCenterToast(msg) }
        }
    }

    // 价格与明细：发单栏显示价格，点开明细；订单栏按新价格重绘（保价等随物品类型显示）
    private fun showPrice(model: PublishPriceInfoModel) {
        val view = view ?: return
        view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).apply { priceModel = model }.refreshOrderInfo(false)
        val priceInfoView = view.findViewById<MainPagePriceInfoView>(R.id.view_mainpage_price_info)
        priceInfoView.setPriceInfo(model)
        view.findViewById<PublishOrderView>(R.id.view_mainpage_publish).showPriceInfo(model) {
            priceInfoView.showPriceInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)?.enableHandler = true
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)?.enableHandler = false
    }

    /**
     * Results of the pages the address card and the city title open (they start them from the
     * activity, which hands the results on here).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val view = view ?: return
        if (requestCode == REQUEST_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("extra_city")?.let { setCity(it) }
            }
            return
        }
        if (isShopHome() && view.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
                .handleActivityResult(requestCode, resultCode, data)) {
            refreshPrice()
            return
        }
        if (resultCode == 200 && handleOrderInfoResult(requestCode, data)) {
            return
        }
        view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)
            .handleActivityResult(requestCode, resultCode, data)
    }

    private fun setCity(city: String) {
        val view = view ?: return
        view.findViewById<CTitleView>(R.id.view_mainpage_c_title).cityName = city
        view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address).cityName = city
        (this as? CPublishFragment)?.setCityName(city)
    }

    /**
     * 再来一单：the order's receiver (EncoreHelper hands it to MainPageMapActivity in the intent) fills the
     * home's receiver.
     */
    fun setReceiverAddress(model: AddressListItemModel) {
        val view = view ?: return
        if (CacheManager.isCustomer()) {
            view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address).updateViewModel {
                receiverAddress = model.address ?: ""
                receiverHouseNumber = model.house_number ?: ""
                receiverLatitude = model.latitude ?: -1.0
                receiverLongitude = model.longitude ?: -1.0
                receiverContactsName = model.contacts_name ?: ""
                receiverContactsPhone = model.contacts_phone ?: ""
                extensionPhone = model.concacts_ext_num ?: ""
            }
        } else {
            view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).apply {
                receiverAddr = model.address ?: ""
                receiverAddrDetail = model.house_number ?: ""
                receiverLat = model.latitude ?: -1.0
                receiverLng = model.longitude ?: -1.0
                receiverName = model.contacts_name ?: ""
                receiverPhone = model.contacts_phone ?: ""
                extensionPhone = model.concacts_ext_num ?: ""
            }
            refreshPrice()
        }
    }

    // 重新计算价格
    open fun refreshPrice() {
        val view = view ?: return
        when {
            CacheManager.isCustomer() -> refreshCustomerPrice(view)
            CacheManager.isNewSBBusiness() -> refreshSBPrice(view)
            else -> refreshShopPrice(view)
        }
    }

    // 门店、KA
    private fun refreshShopPrice(view: View) {
        val address = view.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address).viewModel
        // 收件地址填好后才计价
        if (address.receiverLatitude <= 0 || address.receiverLongitude <= 0) return
        val orderInfo = view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo)
        val params = KAPrePublishOrderInfoTaskData(
            shop_id = CacheManager.getPublishInfoModel().shop_id?.toString() ?: "",
            user_lat = address.receiverLatitude.toString(),
            user_lng = address.receiverLongitude.toString(),
            user_address = address.receiverAddress,
            user_phone = address.receiverContactsPhone,
            user_name = address.receiverContactsName,
            user_house_num = address.receiverHouseNumber,
            user_ext_num = address.extensionPhone,
            product_weight = grams(orderInfo.weight),
            product_type = orderInfo.productType?.product_type?.toString() ?: "",
            product_total_price = orderInfo.bigorderMoney,
            insurance_price = orderInfo.insureMoney,
            collection_price = orderInfo.collectMoney,
            isASAP = orderInfo.isASAP,
            expect_time = if (orderInfo.isASAP) "" else orderInfo.exceptTime.toString(),
            sender_name = address.senderContactsName,
            sender_lat = address.senderLatitude.toString(),
            sender_lng = address.senderLongitude.toString(),
            sender_address = address.senderAddress,
            sender_phone = address.senderContactsPhone,
            sender_house_num = address.senderHouseNumber,
            sender_city_name = address.cityName,
            gratuity_fee = orderInfo.tipMoney
        )
        request(params, PrePublishOrderInfoTask::class.java) {
            onSuccess { response -> response.result?.let { showPrice(it) } }
        }
    }

    // 用户选的城市，没有时用账号的城市
    private fun customerCity(): String =
        (this as? CPublishFragment)?.getCityName()?.takeIf { it.isNotEmpty() } ?: CacheManager.getAccountInfoModel().city_name ?: ""

    // 重量以克计（公斤 x 1000，空时 1 公斤），一键发单页同样
    private fun grams(weight: String): String = "${((weight.toDoubleOrNull() ?: 1.0) * 1000).toInt()}"

    // 寄件人、收件人信息（JSON String）
    private fun addressJson(address: String, houseNumber: String, name: String, phone: String, lat: Double, lng: Double, extNum: String = ""): String =
        Gson().toJson(PublishAddressInfoDataModel(PublishAddressDetailInfoDataModel(address, "", houseNumber), name, phone, "$lat", "$lng", extNum))

    // 用户首页地址卡片的寄件人、收件人（JSON String）
    private fun customerSenderJson(address: AddressInfoState): String = addressJson(address.senderAddress,
        address.senderHouseNumber, address.senderContactsName, address.senderContactsPhone, address.senderLatitude, address.senderLongitude)

    private fun customerReceiverJson(address: AddressInfoState): String = addressJson(address.receiverAddress,
        address.receiverHouseNumber, address.receiverContactsName, address.receiverContactsPhone, address.receiverLatitude,
        address.receiverLongitude, address.extensionPhone)

    // 营销信息（JSON String）：选的优惠券、红包，金额以分计；都没选时为空
    private fun marketingDetail(coupon: CouponListItemModel?, redPacket: CouponListItemModel?): String {
        if (coupon == null && redPacket == null) return ""
        fun detail(it: CouponListItemModel) = CouponItemDetail(it.couponID ?: "", "${it.coupon_type}", it.coupon_title ?: "",
            "${Math.round((it.amount ?: 0.0) * 100)}", "${Math.round((it.max_amount ?: 0.0) * 100)}")
        return Gson().toJson(MarketingDetail(listOfNotNull(coupon).map { detail(it) }.toMutableList(),
            listOfNotNull(redPacket).map { detail(it) }.toMutableList()))
    }

    // 用户订单信息（JSON String）；order_price、user_money 为发单时的价格（分）
    private fun customerOrderDetail(orderInfo: MainPageOrderInfoView, withPrice: Boolean): String = Gson().toJson(
        PublishOrderDetailDataModel(
            order_price = if (withPrice) "${strYuanToCentInt(orderInfo.priceModel?.shop_pay_price ?: "")}" else "",
            product_type = orderInfo.productType?.product_type?.toString() ?: "",
            product_weight = grams(orderInfo.weight),
            delivery_type = if (orderInfo.isASAP) "1" else "0",
            expect_time = if (orderInfo.isASAP) "" else orderInfo.exceptTime.toString(),
            remark = orderInfo.remark,
            user_money = if (withPrice) "${strYuanToCentInt(orderInfo.priceModel?.user_money ?: "")}" else "",
            pay_type = orderInfo.payType.code,
            declared_value = orderInfo.insureValue,
            gratuity_fee = orderInfo.tipMoney
        )
    )

    // 用户：寄件、收件地址都有坐标后计价
    private fun refreshCustomerPrice(view: View) {
        val address = view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address).viewModel
        if (address.senderLatitude <= 0 || address.receiverLatitude <= 0) return
        val orderInfo = view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo)
        val params = CPrePublishOrderInfoTaskData(
            city_name = address.cityName.ifEmpty { customerCity() },
            sender = customerSenderJson(address),
            receiver = customerReceiverJson(address),
            order_detail = customerOrderDetail(orderInfo, false),
            marketing_detail = orderInfo.customerCouponJsonStr,
            service_type = CacheManager.getServiceType().getValue().toInt()
        )
        request(params, PrePublishOrderInfoTask::class.java) {
            onSuccess { response -> response.result?.let { showPrice(it) } }
        }
    }

    // 新小B（个人版）：寄件、收件地址都填好后计价，重量以克计
    private fun refreshSBPrice(view: View) {
        if (!isAddressReady()) return
        val address = view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address)
        val orderInfo = view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo)
        val orderDetail = PublishOrderDataDetailSBDataModel(
            order_price = "",
            product_type = orderInfo.productType?.product_type?.toString() ?: "",
            product_weight = grams(orderInfo.weight),
            delivery_type = if (orderInfo.isPickNow) "1" else "0",
            expect_time = "",
            expect_pickup_time = if (orderInfo.isPickNow) "" else orderInfo.exceptPickUpTime.toString(),
            remark = orderInfo.remark,
            declared_value = orderInfo.insureValue,
            gratuity_fee = orderInfo.tipMoney
        )
        val params = SBPrePublishOrderInfoTaskData(
            city_name = address.orderCityName,
            sender = addressJson(address.senderAddr, address.senderAddrDetail, address.senderName, address.senderPhone,
                address.senderLat, address.senderLng),
            receiver = addressJson(address.receiverAddr, address.receiverAddrDetail, address.receiverName, address.receiverPhone,
                address.receiverLat, address.receiverLng, address.extensionPhone),
            order_detail = Gson().toJson(orderDetail),
            marketing_detail = orderInfo.customerCouponJsonStr
        )
        request(params, PrePublishOrderInfoTask::class.java) {
            onSuccess { response -> response.result?.let { showPrice(it) } }
        }
    }

    /**
     * 用户发单: the order goes to the cashier to be paid; a changed price is shown first.
     */
    private fun publishCustomerOrder() {
        val view = view ?: return
        val address = view.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address).viewModel
        if (address.senderLatitude <= 0) {
            showCenterToast("请先填写寄件地址")
            return
        }
        if (address.receiverLatitude <= 0) {
            showCenterToast("请先填写收件地址")
            return
        }
        val orderInfo = view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo)
        val params = CCreateOrderTaskData(
            city_name = address.cityName.ifEmpty { customerCity() },
            sender = customerSenderJson(address),
            receiver = customerReceiverJson(address),
            order_detail = customerOrderDetail(orderInfo, true),
            marketing_detail = orderInfo.customerCouponJsonStr,
            service_type = CacheManager.getServiceType().getValue().toInt()
        )
        request(params, CreateOrderTask::class.java) {
            onSuccess { response ->
                val result = response.result ?: return@onSuccess
                if (result.hasPriceChanged == true) {
                    refreshPrice()
                    return@onSuccess
                }
                if (result.needPay == true) {
                    CashierNewActivity.start(mActivity, result.process_id ?: "", result.prepay_bill_id ?: "")
                } else {
                    showCenterToast("发单成功")
                }
                this@MainPageFragment.view?.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)?.enableHandler = true
            }
            onFailed { _, msg -> showCenterToast(msg) }
        }
    }

    // 关闭价格明细
    open fun closePriceInfo() {
        view?.findViewById<MainPagePriceInfoView>(R.id.view_mainpage_price_info)?.hidePriceInfo()
    }

    // 寄收件地址是否已填好
    open fun isAddressReady(): Boolean = false

    companion object {
        // 城市选择
        const val REQUEST_CITY = 4130
    }
}
