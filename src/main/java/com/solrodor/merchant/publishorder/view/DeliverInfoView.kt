/*
 * Shows and edits the sender and receiver parts of an order-publishing form, keeping its text
 * views in step with fields held on the host PublishOrderFragment. The constructor only inflates
 * the layout, so setPublishFragment must run before any click or other public method: it stores
 * the fragment and wires the click listeners. Each method picks its branch at call time from
 * CacheManager's account-kind checks, and the cached publish-info model supplies the default
 * sender data. The activities launched on click receive the fragment's requestCode, so their
 * results go back to the fragment rather than to this view.
 */
package com.solrodor.merchant.publishorder.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.amap.api.maps.model.LatLng
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.publishorder.AddressInfoActivity
import com.solrodor.merchant.publishorder.AddressManageActivity
import com.solrodor.merchant.publishorder.KAShopChooseActivity
import com.solrodor.merchant.publishorder.PublishOrderFragment
import kotlinx.android.synthetic.main.view_publish_deliver_info.view.*

class DeliverInfoView : RelativeLayout {
    // Read by every method and click handler; touching it before setPublishFragment throws
    // UninitializedPropertyAccessException.
    private lateinit var mFragment: PublishOrderFragment

    // Inflating with this as the root attaches the layout to this view, so the synthetic view
    // properties used below resolve inside it.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RelativeLayout.inflate(context, R.layout.view_publish_deliver_info, this)
    }

    // The lambdas read mFragment when clicked, not when registered, so they always launch with the
    // fragment's current field values.
    private fun setClickListeners() {
        rl_publish_shopinfo?.setOnClickListener {
            when {
                // In a when block the first true branch wins, so an account that is both customer
                // and supplier gets the address manager; if no branch matches, as for a shop
                // account, the click does nothing.
                CacheManager.isNewSBBusiness() || CacheManager.isCustomer() -> {
                    AddressManageActivity.startForResult(
                        this@DeliverInfoView.mFragment,
                        mFragment.requestCode, true
                    )
                }
                // The chooser is seeded with the current sender: the address and house number are
                // joined with no separator.
                CacheManager.isSupplier() -> KAShopChooseActivity.startShopChooserForResult(
                    mFragment, mFragment.requestCode,
                    mFragment.shopName, mFragment.address + mFragment.houseNumber,
                    mFragment.contactsName, mFragment.contactsPhone
                )
            }
        }

        rl_publish_userinfo?.setOnClickListener {
            // The model is filled only when a receiver address already exists; otherwise it keeps
            // its defaults and the screen opens blank.
            val infoDataModel = AddressInfoActivity.AddressInfoDataModel().apply {
                if (mFragment.userAddress.isNotEmpty()) {
                    addr = mFragment.userAddress
                    addrDetail = mFragment.userHouseNumber
                    lat = mFragment.userLatitude
                    lng = mFragment.userLongitude
                    name = mFragment.userContactsName
                    phone = mFragment.userContactsPhone
                }
            }
            when {
                // The centre is the sender location, and the range is distance_upper times 1000,
                // truncated, e.g. 3.5 gives 3500; a null upper gives -1000. productType!! throws
                // if the product type is null.
                CacheManager.isNewSBBusiness() -> AddressInfoActivity.launch(
                    mFragment, mFragment.requestCode, LatLng(
                        mFragment.latitude,
                        mFragment.longitude
                    ), ((mFragment.productType!!.distance_upper ?: -1.0) * 1000).toInt(), infoDataModel
                )
                // Customers pass -1 as the range.
                CacheManager.isCustomer() -> AddressInfoActivity.launch(
                    mFragment, mFragment.requestCode, LatLng(
                        mFragment.latitude
                        , mFragment.longitude
                    ), -1, infoDataModel
                )
                // Other accounts open the picker only when the cached model's shop_id is not -1,
                // centred on the cached coordinate strings.
                CacheManager.getPublishInfoModel().shop_id != -1L -> AddressInfoActivity.launch(
                    mFragment, mFragment.requestCode, LatLng(
                        CacheManager.getPublishInfoModel().address_lat.orEmpty().toDoubleEx()
                        , CacheManager.getPublishInfoModel().address_lng.orEmpty().toDoubleEx()
                    ),
                    ((mFragment.productType!!.distance_upper ?: -1.0) * 1000).toInt(), infoDataModel
                )
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showDefaultAddress() {
        // The !! throws if there is no default; both callers check default_address for null first.
        val defaultAddress = CacheManager.getPublishInfoModel().default_address!!
        defaultAddress.apply {
            mFragment.apply {
                shopId = defaultAddress.shop_id ?: ""
                shopName = defaultAddress.contacts_name ?: ""
                cityName = defaultAddress.city_name ?: ""
                shopAddress = defaultAddress.address ?: ""
                houseNumber = defaultAddress.house_nu ?: ""
                // A missing coordinate becomes -1.0, the same value resetDeliverInfo uses for a
                // cleared location.
                latitude = defaultAddress.latitude ?: -1.0
                longitude = defaultAddress.longitude ?: -1.0
                contactsName = defaultAddress.contacts_name ?: ""
                contactsPhone = defaultAddress.contacts_phone ?: ""
            }
            // Inside apply, a bare "address" would resolve to the fragment's field, so the
            // defaultAddress fields are named through defaultAddress.
            tv_publish_shop_title.text = defaultAddress.address + defaultAddress.house_nu
            tv_publish_shopinfo.text = defaultAddress.contacts_name + "  " + defaultAddress.contacts_phone
            iv_publish_shopinfoarrow.visibility = View.VISIBLE
            tv_publish_shop_title.setTextColor(getColorFromRID(R.color.color_333333))
        }
    }

    // Sets dot, subtitle and arrow visibility by account kind, then fills the sender labels from
    // the fragment or the cache.
    @SuppressLint("SetTextI18n")
    fun updateView() {
        if (CacheManager.isNewSBBusiness() || CacheManager.isCustomer()) {
            iv_publish_dot?.visibility = View.VISIBLE
            iv_publish_dot_long?.visibility = View.GONE
            tv_publish_shop_sub?.visibility = View.GONE
            // The default is applied only while the fragment has no address and addressSet is
            // false, so a choice the user made is not overwritten; the early return skips the
            // arrow line because showDefaultAddress sets it itself.
            if (CacheManager.getPublishInfoModel().default_address != null && (mFragment.address.isEmpty() && !mFragment.addressSet)) {
                showDefaultAddress()
                return
            }
            // An empty address shows the prompt text; the contact line needs both name and phone,
            // otherwise it shows its own prompt.
            tv_publish_shop_title?.also {
                it.text =
                    if (mFragment.address.isNotEmpty()) mFragment.address + mFragment.houseNumber
                    else "您想从哪里寄出"
            }
            tv_publish_shopinfo?.also {
                it.text =
                    if (mFragment.contactsName.isNotEmpty() && mFragment.contactsPhone.isNotEmpty()) mFragment.contactsName + "  " +
                            mFragment.contactsPhone else "编辑发货信息"
            }
            iv_publish_shopinfoarrow?.visibility = View.VISIBLE
        } else {
            // Shop accounts show the cached shop data with the arrow hidden; the click handler has
            // no shop branch either.
            if (CacheManager.isShop()) {
                iv_publish_dot?.visibility = View.VISIBLE
                iv_publish_dot_long?.visibility = View.GONE
                tv_publish_shop_sub?.visibility = View.GONE

                tv_publish_shop_title?.text = CacheManager.getPublishInfoModel().shop_address
                tv_publish_shopinfo?.text =
                    CacheManager.getPublishInfoModel().contacts_name + "  " + CacheManager.getPublishInfoModel().contacts_phone

                iv_publish_shopinfoarrow?.visibility = View.GONE
            } else if (CacheManager.isSupplier()) {
                // Suppliers use the long dot and show the shop address on the separate subtitle
                // line.
                iv_publish_dot?.visibility = View.GONE
                iv_publish_dot_long?.visibility = View.VISIBLE
                tv_publish_shop_sub?.visibility = View.VISIBLE
                // With no address chosen yet, the fragment is seeded from the cache;
                // shop_id.toString() turns -1 into "-1".
                if (mFragment.address.isEmpty()) {
                    tv_publish_shop_title?.text = CacheManager.getPublishInfoModel().shop_name
                    tv_publish_shop_sub?.text = CacheManager.getPublishInfoModel().shop_address
                    tv_publish_shopinfo?.text =
                        CacheManager.getPublishInfoModel().contacts_name + "  " + CacheManager.getPublishInfoModel().contacts_phone
                    mFragment.apply {
                        shopId = CacheManager.getPublishInfoModel().shop_id.toString()
                        shopName = CacheManager.getPublishInfoModel().shop_name ?: ""
                        shopAddress = CacheManager.getPublishInfoModel().shop_address ?: ""
                        contactsName = CacheManager.getPublishInfoModel().contacts_name ?: ""
                        contactsPhone = CacheManager.getPublishInfoModel().contacts_phone ?: ""
                    }
                } else {
                    refreshTitles()
                }
                iv_publish_shopinfoarrow?.visibility = View.VISIBLE
            }
        }
    }

    // Calling this again replaces the stored fragment and sets fresh listeners in place of the old
    // ones.
    fun setPublishFragment(mFragment: PublishOrderFragment) {
        this.mFragment = mFragment
        setClickListeners()
    }

    // Applies the same text rules as updateView but changes no visibility or fragment fields; the
    // supplier branch shows the fragment's values rather than the cache.
    @SuppressLint("SetTextI18n")
    fun refreshTitles() {
        if (CacheManager.isNewSBBusiness() || CacheManager.isCustomer()) {
            tv_publish_shop_title?.text = if (mFragment.address.isNotEmpty())
                mFragment.address + mFragment.houseNumber else "您想从哪里寄出"
            tv_publish_shopinfo?.text = if (mFragment.contactsName.isNotEmpty()
                && mFragment.contactsPhone.isNotEmpty()
            ) mFragment.contactsName + "  " + mFragment.contactsPhone else "编辑发货信息"
        } else if (CacheManager.isShop()) {
            tv_publish_shop_title?.text = CacheManager.getPublishInfoModel().shop_address
            tv_publish_shopinfo?.text =
                CacheManager.getPublishInfoModel().contacts_name + "  " + CacheManager.getPublishInfoModel().contacts_phone
        } else if (CacheManager.isSupplier()) {
            tv_publish_shop_title?.text = mFragment.shopName
            tv_publish_shop_sub?.text = mFragment.address + mFragment.houseNumber
            tv_publish_shopinfo?.text = mFragment.contactsName + "  " + mFragment.contactsPhone
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateUserTexts() {
        // There is no prompt here: empty fields give an empty address and a contact line of just
        // two spaces.
        tv_publish_useraddr?.text = mFragment.userAddress + mFragment.userHouseNumber
        tv_publish_userinfo?.text = mFragment.userContactsName + "  " + mFragment.userContactsPhone
    }

    @SuppressLint("SetTextI18n")
    fun resetDeliverInfo() {
        if (CacheManager.isNewSBBusiness() || CacheManager.isCustomer()) {
            if (CacheManager.getPublishInfoModel().default_address != null) {
                showDefaultAddress()
            } else {
                mFragment.apply {
                    shopId = ""
                    shopName = ""
                    shopAddress = ""
                    houseNumber = ""
                    latitude = -1.0
                    longitude = -1.0
                    contactsName = ""
                    contactsPhone = ""
                }
                tv_publish_shop_title?.text = "您想从哪里寄出"
                tv_publish_shopinfo?.text = "编辑发货信息"
            }
        } else if (!CacheManager.isShop() && CacheManager.isSupplier()) {
            val defaultKASupplierPublishInfoModel = CacheManager.getPublishInfoModel()
            mFragment.apply {
                shopId = defaultKASupplierPublishInfoModel.shop_id.toString()
                shopName = defaultKASupplierPublishInfoModel.shop_name ?: ""
                shopAddress = defaultKASupplierPublishInfoModel.shop_address ?: ""
                houseNumber = ""
                latitude = defaultKASupplierPublishInfoModel.address_lat.orEmpty().toDoubleEx()
                longitude = defaultKASupplierPublishInfoModel.address_lng.orEmpty().toDoubleEx()
                contactsName = defaultKASupplierPublishInfoModel.contacts_name ?: ""
                contactsPhone = defaultKASupplierPublishInfoModel.contacts_phone ?: ""
            }

            tv_publish_shop_title?.text = CacheManager.getPublishInfoModel().shop_name
            tv_publish_shop_sub?.text = CacheManager.getPublishInfoModel().shop_address
            tv_publish_shopinfo?.text = CacheManager.getPublishInfoModel().contacts_name + "  " +
                    CacheManager.getPublishInfoModel().contacts_phone

            // Writes the same model straight back through setPublishInfoModel.
            CacheManager.setPublishInfoModel(CacheManager.getPublishInfoModel())
        }
        mFragment.apply {
            // Clearing address lets the next updateView show the default address again, provided
            // addressSet is false.
            address = ""
            userLatitude = -1.0
            userLongitude = -1.0
            userAddress = ""
            userHouseNumber = ""
            // The receiver name and phone are cleared, and the label below is reset to the prompt.
            userContactsName = ""
            userContactsPhone = ""
        }
        // The receiver labels go back to their prompt texts, matching the fields cleared above.
        tv_publish_useraddr?.text = "您想寄到哪里"
        tv_publish_userinfo?.text = "编辑收货信息"
    }
}
