package com.solrodor.merchant.publishorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.publishorder.view.DeliverInfoView
import com.solrodor.merchant.publishorder.view.PriceInfoView

/**
 * The publish tab of the older main page: the sender/shop and receiver rows (DeliverInfoView) and
 * the price bar with its breakdown panel (PriceInfoView). The rows keep the chosen sender and
 * receiver here; the price panel asks here whether it may open and whether it is open.
 */
class PublishOrderFragment : BaseFragment() {

    // 发货方（门店/寄件人）
    var shopId: String = ""
    var shopName: String = ""
    var cityName: String = ""
    var shopAddress: String = ""
    var address: String = ""
    var houseNumber: String = ""
    var latitude: Double = -1.0
    var longitude: Double = -1.0
    var contactsName: String = ""
    var contactsPhone: String = ""
    var addressId: String = ""
    var addressSet: Boolean = false

    // 收件人
    var userAddress: String = ""
    var userHouseNumber: String = ""
    var userLatitude: Double = -1.0
    var userLongitude: Double = -1.0
    var userContactsName: String = ""
    var userContactsPhone: String = ""

    val requestCode = 1

    var productType: ProductTypeModel? = null

    private var priceInfoEnabled = false
    private var priceInfoExpanded = false
    private val viewCache = HashMap<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_publish_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        findCachedView(R.id.view_deliverinfo)?.let { (it as DeliverInfoView).setPublishFragment(this) }
        (findCachedView(R.id.view_priceinfo) as PriceInfoView?)?.apply {
            setFragment(this@PublishOrderFragment)
            initViews()
        }
    }

    /**
     * Called when the tab is entered again: the product type falls back to the first cached one
     * and the rows show the current sender and receiver.
     */
    fun reload() {
        if (productType == null) {
            productType = CacheManager.getPublishInfoModel().product_type_info?.firstOrNull()
        }
        if (view == null) return
        (findCachedView(R.id.view_deliverinfo) as DeliverInfoView?)?.refreshTitles()
        (findCachedView(R.id.view_priceinfo) as PriceInfoView?)?.initViews()
    }

    /**
     * The page dims the rest of the screen while the price breakdown is open.
     */
    fun isDimCoverNeeded(): Boolean = priceInfoExpanded

    fun productTypeModel(): ProductTypeModel? = productType

    fun isPriceInfoEnabled(): Boolean = priceInfoEnabled

    fun isPriceInfoExpanded(): Boolean = priceInfoExpanded

    fun setPriceInfoExpanded(expanded: Boolean) {
        priceInfoExpanded = expanded
    }

    /**
     * A price that can be broken down enables the panel; without one it stays shut.
     */
    fun setPriceInfoVisible(visible: Boolean) {
        priceInfoEnabled = visible
        if (!visible) priceInfoExpanded = false
    }

    fun setShopPayPriceText(text: String) {
        priceInfoEnabled = true
        (findCachedView(R.id.tv_publish_shop_pay_price) as TextView?)?.text = text
    }

    fun setUserMoneyText(text: String) {
        (findCachedView(R.id.tv_publish_user_money) as TextView?)?.text = text
    }

    fun findCachedView(id: Int): View? {
        if (!viewCache.containsKey(id) || viewCache[id] == null) {
            viewCache[id] = view?.findViewById(id)
        }
        return viewCache[id]
    }
}
