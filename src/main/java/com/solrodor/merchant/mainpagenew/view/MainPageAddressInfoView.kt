/*
 * Holds the sender and receiver details of an order as public fields, with shop ids, city, price
 * model and extension phone alongside, and shows the sender data in the inflated address layout.
 * Sender fields come from either a map POI or a saved address, and each path updates the fields
 * before the text views.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.merchant.R
import com.solrodor.merchant.mainpagenew.refactor.base.BaseFragment
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.PublishPriceInfoModel

class MainPageAddressInfoView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Lateinit, so reading it before a caller assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragment: BaseFragment

    var kaShopID = ""
    var kaShopName = ""
    var sbShopID = ""
    var sbShopName = ""

    var orderCityName = ""//订单城市
    //寄件信息
    var senderAddr = ""//寄件地址
    var senderAddrDetail = ""//门牌号
    /**
     * -1.0 marks an unset coordinate, and setDefaultSenderInfo also falls back to it when the
     * saved address lacks one.
     */
    var senderLat = -1.0 //寄件纬度
    var senderLng = -1.0 //寄件经度
    var senderName = "" //寄件人
    var senderPhone = "" //寄件人号码

    //收件信息
    var receiverAddr = "" //收件地址
    var receiverAddrDetail = "" //门牌号
    var receiverLat = -1.0 //收件纬度
    var receiverLng = -1.0 //收件经度
    var receiverName = "" //收件人
    var receiverPhone = "" //收件人号码

    var extensionPhone = ""

    var priceModel: PublishPriceInfoModel? = null

    init {
        View.inflate(context, R.layout.view_mainpage_address_info, this)
    }

    fun setSenderLocation(location: SFLocation) {
    }

    // 寄件、收件地址是否都已填写
    fun isAddressFilled(): Boolean = senderAddr.isNotEmpty() && receiverAddr.isNotEmpty()

    /**
     * Takes the city and title from the POI and clears the house number, but leaves sender name
     * and phone unchanged.
     */
    fun setSenderLocation(poi: PoiItem) {
        orderCityName = poi.cityName
        senderAddr = poi.title
        senderAddrDetail = ""
        senderLat = poi.latLonPoint.latitude
        senderLng = poi.latLonPoint.longitude
        findViewById<TextView>(R.id.tv_address_send_addr).text = poi.title
    }

    @SuppressLint("SetTextI18n")
    fun setDefaultSenderInfo(model: AddressListItemModel) {
        orderCityName = model.city_name ?: ""
        senderAddr = model.address ?: ""
        senderAddrDetail = model.house_nu ?: ""
        senderLat = model.latitude ?: -1.0
        senderLng = model.longitude ?: -1.0
        senderName = model.contacts_name ?: ""
        senderPhone = model.contacts_phone ?: ""

        // The address is not trimmed, so one without a house number ends in two spaces; the
        // contact line is trimmed, so an empty name and phone give an empty line.
        findViewById<TextView>(R.id.tv_address_send_addr).text = "$senderAddr  $senderAddrDetail"
        findViewById<TextView>(R.id.tv_address_send_info).text = "$senderName  $senderPhone".trim()
    }
}
