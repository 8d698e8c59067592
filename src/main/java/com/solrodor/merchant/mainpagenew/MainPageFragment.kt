package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpagenew.view.CHomeAdView
import com.solrodor.merchant.mainpagenew.view.CTitleView
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.mainpagenew.view.MainPageAddressInfoView
import com.solrodor.merchant.mainpagenew.view.MainPageOrderInfoView
import com.solrodor.merchant.mainpagenew.view.MainPagePriceInfoView
import com.solrodor.merchant.mainpagenew.view.OrderProcessingTipView
import com.solrodor.merchant.message.MessageCenterMainActivity
import com.solrodor.merchant.model.AddressListItemModel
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
            if (isCustomer) View.GONE else View.VISIBLE

        if (isCustomer) {
            titleView.headPhotoClickBlock = { startActivity(Intent(mActivity, UserCenterNewActivity::class.java)) }
            titleView.orderClickBlock = { startActivity(Intent(mActivity, OrderListActivity::class.java)) }
            titleView.messageClickBlock = { startActivity(Intent(mActivity, MessageCenterMainActivity::class.java)) }
            titleView.citySelectClickBlock = { NewUserCityChooseActivity.start(mActivity, REQUEST_CITY) }
            // 定位城市与寄件地址
            LocationManager.getLastLocation()?.let {
                setCity(it.city)
                customerAddressView.setLocation(it)
            }
            adView.bindData()
        } else {
            // 门店的默认寄件地址
            CacheManager.getPublishInfoModel().default_address?.let {
                view.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).setDefaultSenderInfo(it)
            }
        }

        view.findViewById<MainPageOrderInfoView>(R.id.view_mainpage_orderinfo).apply {
            setupWithFragment(this@MainPageFragment)
            loadIcons()
        }
        view.findViewById<MainPagePriceInfoView>(R.id.view_mainpage_price_info).bindFragment(this)
        view.findViewById<View>(R.id.ll_publish_price_container).visibility = View.GONE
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
     * 再来一单：the order's receiver (EncoreHelper hands it over through MessageManager) fills the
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
        }
    }

    // 重新计算价格
    open fun refreshPrice() {}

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
