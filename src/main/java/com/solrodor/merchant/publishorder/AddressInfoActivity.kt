/*
 * Shows a form for one address (a point chosen in a POI picker, a detail line, a name and a phone)
 * and hands it back to the caller as result extras. A companion launcher sets the static page
 * title and packs an AddressInfoDataModel into the intent. readIntentData copies that model into
 * the activity's fields, setupViews binds views and listeners, and the text watchers and the
 * picker callback keep those fields current. On save the fields are validated, then returned at
 * once for Type.USER, or first sent through an AddressAddTask or AddressEditTask request for the
 * add and edit types. The same fields are written to instance state and the static savedModels map
 * on save, and read back in onCreate and onRestoreInstanceState.
 */
package com.solrodor.merchant.publishorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.network.rxservices.AddressAddTask
import com.solrodor.merchant.network.rxservices.AddressAddTaskParams
import com.solrodor.merchant.network.rxservices.AddressEditTask
import com.solrodor.merchant.network.rxservices.AddressEditTaskParams
import com.solrodor.merchant.poichoose.PoiActionType
import com.solrodor.merchant.poichoose.PoiChooseActionActivity
import kotlinx.android.synthetic.main.activity_address_info.*
import java.io.Serializable

class AddressInfoActivity : BaseActivity2() {

    /**
     * Picks between the plain form (USER) and the server-backed add/edit forms; it decides which
     * rows show, which picker mode is used and what saving does.
     */
    private var actionType = Type.USER

    /**
     * Centre for the distance-limited picker; only the fragment launcher supplies it, otherwise it
     * stays null.
     */
    private var shopLatLng: LatLng? = null
    /**
     * Server id of the address being edited; an edit save does nothing while it is empty.
     */
    private var addrId = ""
    private var city = ""
    private var addr = ""
    /**
     * -1.0 in lat and lng marks that no point has been chosen yet; applyPoi or the address-manage
     * result replaces them.
     */
    private var lat = -1.0
    private var lng = -1.0
    private var addrDetail = ""
    private var name = ""
    private var phone = ""
    private var defaultChecked = false
    /**
     * Search radius in metres for the picker; -1, or any value up to 0, opens the picker without a
     * range.
     */
    private var maxDistance = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_address_info)
        // A recreated activity keeps the title it had when saved in onSaveInstanceState; a fresh
        // one uses the static pageTitle set by the launcher.
        setTitleText(savedInstanceState?.getString(_PAGE_TITLE) ?: pageTitle)

        if (savedInstanceState == null) {
            // Only a fresh start reads the intent; after recreation the remaining fields are
            // filled by onRestoreInstanceState, which Android calls after onCreate.
            readIntentData()
        } else {
            // setupViews shows the rows by type and default box, so both are restored before it.
            actionType = savedInstanceState.getSerializable(_ACTION_TYPE) as? Type ?: Type.USER
            defaultChecked = (savedInstanceState.getSerializable(_DATA_MODEL) as? AddressInfoDataModel)?.isDefaultChecked ?: false
        }
        setupViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(_ACTION_TYPE, actionType)
        outState.putParcelable(_LATLNG_SHOP, shopLatLng)
        outState.putInt(_MAX_DISTANCE, maxDistance)
        // Saves the title as displayed, so the restored page keeps it even if the static pageTitle
        // has changed since.
        outState.putString(_PAGE_TITLE, titleBar().getmMidView().text.toString())

        val dataModel = AddressInfoDataModel()
        dataModel.actionType = actionType
        dataModel.addrId = addrId
        dataModel.city = city
        dataModel.addr = addr
        dataModel.lat = lat
        dataModel.lng = lng
        dataModel.addrDetail = addrDetail
        dataModel.name = name
        dataModel.phone = phone
        dataModel.isDefaultChecked = defaultChecked
        // Also kept in the static map under this type so that applyPoi can update the picked point
        // in it.
        savedModels[actionType] = dataModel
        outState.putSerializable(_DATA_MODEL, dataModel)
    }

    @SuppressLint("")
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            actionType = savedInstanceState.getSerializable(_ACTION_TYPE) as? Type ?: Type.USER

            shopLatLng = savedInstanceState.getParcelable(_LATLNG_SHOP) as? LatLng
            maxDistance = savedInstanceState.getInt(_MAX_DISTANCE, -1)

            val dataModel = savedInstanceState.getSerializable(_DATA_MODEL) as? AddressInfoDataModel
            dataModel?.let {
                addrId = it.addrId
                city = it.city
                addr = it.addr
                lat = it.lat
                lng = it.lng
                addrDetail = it.addrDetail
                name = it.name
                phone = it.phone
            }

        }//end of set data
        // The views are written after setupViews has run, so restored text replaces what the
        // layout showed; an empty addr blanks the field so its hint appears.
        if (addr.isNotEmpty())
            tv_addrinfo_poi.text = addr
        else tv_addrinfo_poi.text = ""
        et_addrinfo_detail.setText(addrDetail)
        et_addrinfo_name.setText(name)
        et_addrinfo_phone.setText(phone)
    }

    private fun readIntentData() {
        // Non-null cast: the activity must be started with a data model extra, as both launchers
        // supply.
        val dataModel = intent.getSerializableExtra(_INTENT_DATA_MODEL) as AddressInfoDataModel
        actionType = dataModel.actionType
        addrId = dataModel.addrId
        city = dataModel.city
        addr = dataModel.addr
        lat = dataModel.lat
        lng = dataModel.lng
        addrDetail = dataModel.addrDetail
        name = dataModel.name
        phone = dataModel.phone
        defaultChecked = dataModel.isDefaultChecked

        shopLatLng = intent.getParcelableExtra(_INTENT_LATLNG_SHOP)
        // Stays -1 when the extra is absent, as with the activity launcher.
        maxDistance = intent.getIntExtra(_INTENT_MAX_DISTANCE, -1)
    }

    @SuppressLint("")
    private fun setupViews() {
        titleBar()

        // Prefills only when address, name and phone are all present; a partial model leaves the
        // views empty with their hints.
        if (addr.isNotEmpty() && name.isNotEmpty() && phone.isNotEmpty()) {
            tv_addrinfo_poi.text = addr
            et_addrinfo_detail.setText(addrDetail)
            et_addrinfo_name.setText(name)
            et_addrinfo_phone.setText(phone)
        }

        titleBar().getmRightView().setText("保存")
        titleBar().getmLeftView().setOnClickListener {
            confirmExit()
        }
        titleBar().getmRightView().setOnClickListener {
            // Validation runs first, so nothing is returned or sent while any required field
            // fails.
            if (validateFields()) {
                when (actionType) {
                    // The plain form hands the fields back without any request.
                    Type.USER -> returnResult()
                    // The add types send a new address; lng is passed ahead of lat in this
                    // argument list, and the default flag goes as "1" or "0".
                    Type.ADDRESS_INFO_ADD_SHOP, Type.ADDRESS_INFO_ADD_USER ->
                        request(
                            AddressAddTaskParams(
                                city,
                                lng.toString(),
                                lat.toString(),
                                name.trim(),
                                phone.trim(),
                                addr,
                                addrDetail.trim(),
                                if (defaultChecked) "1" else "0"
                            ), AddressAddTask::class.java
                        ) {

                            onSuccess {
                                // With IS_FAKE_DATA set, the success callback returns early and
                                // the result is delivered from the request-end callback instead.
                                if (IS_FAKE_DATA) {
                                    return@onSuccess
                                }
                                returnResult()
                            }
                            onRequestEnd {
                                if (IS_FAKE_DATA) {
                                    returnResult()
                                }
                            }
                        }
                    Type.ADDRESS_INFO_EDIT_SHOP, Type.ADDRESS_INFO_EDIT_USER -> {
                        // Editing needs the server id; with an empty addrId the click is dropped
                        // without a message.
                        if (addrId.isEmpty()) return@setOnClickListener
                        request(
                            AddressEditTaskParams(
                                addrId,
                                city, lng.toString(), lat.toString(),
                                name.trim(), phone.trim(),
                                addr, addrDetail.trim(),
                                (if (defaultChecked) 1 else 0).toString()
                            ), AddressEditTask::class.java
                        ) {
                            onSuccess {
                                if (IS_FAKE_DATA) {
                                    return@onSuccess
                                }
                                returnResult()
                            }
                            // Same fake-data handling as the add branch, here through onEnd.
                            onEnd {
                                if (IS_FAKE_DATA) {
                                    returnResult()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The pick-from-saved-addresses link is offered only on the plain form, and only when
        // CacheManager does not report a supplier account.
        if (actionType == Type.USER && !CacheManager.isSupplier()) {
            tv_choose_address.visibility = View.VISIBLE
        } else
            tv_choose_address.visibility = View.GONE

        // The hints are HTML so the trailing asterisk renders in red to mark required fields.
        tv_addrinfo_poi.hint = Html.fromHtml("请选择小区/大厦/学校<font color='#fc4747'> *</font>")
        et_addrinfo_name.hint = Html.fromHtml("请填写姓名<font color='#fc4747'> *</font>")
        et_addrinfo_phone.hint = Html.fromHtml("请填写手机号<font color='#fc4747'> *</font>")

        // The plain form has no default-address option; the other types show the check row drawn
        // for the current defaultChecked.
        if (actionType == Type.USER) {
            ll_addrinfo_check.visibility = View.GONE
        } else {
            if (defaultChecked) {
                iv_addrinfo_check.setBackgroundResource(R.drawable.icon_round_selected)
                tv_addrinfo_check.setTextColor(getColorFromRID(R.color.color_main_theme))
            } else {
                iv_addrinfo_check.setBackgroundResource(R.drawable.icon_round_unselected)
                tv_addrinfo_check.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            }
        }

        rl_addrinfo_poi.setOnClickListener {

            val title = when(actionType) {
                Type.USER -> ""
                else -> ""
            }
            // This local shadows the field: the user-side types pick a user POI, and the shop
            // types pick a shop POI.
            val actionType = if (actionType == Type.USER || actionType == Type.ADDRESS_INFO_ADD_USER || actionType == Type.ADDRESS_INFO_EDIT_USER)
                PoiActionType.CHOOSE_POI_USER else PoiActionType.CHOOSE_POI_SHOP
            // The guard sits before any picker opens, so a quick second tap does not start two
            // pickers.
            if (isFastDoubleClick()) return@setOnClickListener
            // Four picker modes, checked in this order: new-business accounts are locked to the
            // account city; customers get an unrestricted search; otherwise a positive maxDistance
            // limits the search around shopLatLng; failing all of these, the picker opens with its
            // defaults. Every callback goes through applyPoi.
            if (CacheManager.isNewSBBusiness()) {
                PoiChooseActionActivity.launchPicker(
                    this,
                    defaultCity = com.solrodor.merchant.common.CacheManager.accountCity,
                    forceCity = true,
                    searchHint = title,
                    actionType = actionType
                ) {
                    applyPoi(it)
                }
            } else {
                if (CacheManager.isCustomer()) {
                    PoiChooseActionActivity.launchPicker(
                        this,
                        searchHint = title,
                        actionType = actionType
                    ) {
                        applyPoi(it)
                    }
                } else if (maxDistance > 0) {
                    PoiChooseActionActivity.launchPicker(
                        this,
                        deliveryRange = maxDistance,
                        currentLatLng = shopLatLng,
                        searchHint = title,
                        actionType = actionType
                    ) { applyPoi(it) }
                } else {
                    PoiChooseActionActivity.launchPicker(
                        this
                    ) { applyPoi(it) }
                }

            }

        }

        // The watchers mirror each field's text into addrDetail, name and phone, which validation,
        // saving, the exit check and state saving read instead of the views.
        et_addrinfo_detail.setOnTextWatcher(object : QuickDelEditView.TextChangeListener {
            override fun afterTextChanged2(s: Editable?) {
                addrDetail = s.toString()
            }

            override fun onTextChanged2(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged2(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        et_addrinfo_name.setOnTextWatcher(object : QuickDelEditView.TextChangeListener {
            override fun afterTextChanged2(s: Editable?) {
                name = s.toString()
            }

            override fun onTextChanged2(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged2(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        et_addrinfo_phone.setOnTextWatcher(object : QuickDelEditView.TextChangeListener {

            override fun beforeTextChanged2(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged2(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged2(s: Editable?) {
                phone = s.toString()
            }
        })

        // Toggles defaultChecked and repaints the icon and text to match; the value is only sent
        // by the add and edit requests.
        ll_addrinfo_check.setOnClickListener {
            if (defaultChecked) {
                defaultChecked = false
                iv_addrinfo_check.setBackgroundResource(R.drawable.icon_round_unselected)
                tv_addrinfo_check.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            } else {
                defaultChecked = true
                iv_addrinfo_check.setBackgroundResource(R.drawable.icon_round_selected)
                tv_addrinfo_check.setTextColor(getColorFromRID(R.color.color_main_theme))
            }
        }

        tv_choose_address.setOnClickListener {
            // Request code 1 is matched in onActivityResult.
            AddressManageActivity.startForResult(this, 1, true)
        }
    }

    /**
     * Only detail, name and phone are trimmed; addr, city and the coordinates go back as stored.
     * Result code 200 tells the caller the form was saved.
     */
    private fun returnResult() {
        val dataIntent = Intent()
        dataIntent.putExtra("result_city", city)
        dataIntent.putExtra("result_addr", addr)
        dataIntent.putExtra("result_lat", lat)
        dataIntent.putExtra("result_lng", lng)
        dataIntent.putExtra("result_addr_detail", addrDetail.trim())
        dataIntent.putExtra("result_name", name.trim())
        dataIntent.putExtra("result_phone", phone.trim())
        setResult(RESULT_SUCESS, dataIntent)
        finish()
    }

    private fun applyPoi(data: PoiItem) {
        city = data.cityName
        // The shown address is the snippet followed by the title with nothing between them, e.g.
        // snippet "River Rd " and title "Tower A" give "River Rd Tower A".
        addr = data.snippet + data.title
        lat = data.latLonPoint.latitude
        lng = data.latLonPoint.longitude
        tv_addrinfo_poi.text = addr

        // Safe calls: the map holds an entry for this type only after an instance-state save, so
        // before that these lines do nothing.
        savedModels[actionType]?.city = city
        savedModels[actionType]?.addr = addr
        savedModels[actionType]?.lat = lat
        savedModels[actionType]?.lng = lng

    }

    /**
     * Checks run in order and only the first failure is toasted: address chosen, name not blank,
     * phone not blank, then phone length.
     */
    private fun validateFields(): Boolean {
        if (addr.isEmpty()) {
            showCenterToast("请选择小区/大厦/学校")
            return false
        } else if (name.isBlank()) {
            showCenterToast("请填写姓名")
            return false
        } else if (phone.isBlank()) {
            showCenterToast("请填写手机号")
            return false
        } else if (phone.length != 8 && phone.length != 11) {
            showCenterToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * The back key takes the same path as the title-bar back button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmExit() {
        // When nothing has been entered it closes without setting a result, so the caller gets
        // Android's default canceled code.
        if (addr.isEmpty() && addrDetail.isBlank() && name.isBlank() && phone.isBlank()) {
            finish()
        } else {
            CommonDialog.create(this, "您要放弃已编辑的内容？",
                posText = "放弃",
                posTextColor = R.color.color_main_theme,
                negText = "取消",
                posClickListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // 500 lets the caller tell a confirmed discard apart from the default cancel.
                    setResult(RESULT_CANCELED_BY_USER)
                    finish()
                },
                negClickListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result from the saved-address list opened by tv_choose_address (request 1, code 200).
        // Its values replace the form and are passed straight on to this activity's caller.
        if (requestCode == 1 && resultCode == 200) {
            city = data?.getStringExtra("result_city") ?: ""
            addr = data?.getStringExtra("result_addr") ?: ""
            addrDetail = data?.getStringExtra("result_addr_detail") ?: ""
            // Missing coordinates fall back to -1.0, the unset marker.
            lat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
            lng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
            name = data?.getStringExtra("result_name") ?: ""
            phone = data?.getStringExtra("result_phone") ?: ""
            returnResult()
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * USER is the plain receiver form with no server call; the other four add or edit a stored
     * address for the shop or user side.
     */
    enum class Type {
        USER,
        ADDRESS_INFO_ADD_SHOP,
        ADDRESS_INFO_ADD_USER,
        ADDRESS_INFO_EDIT_SHOP,
        ADDRESS_INFO_EDIT_USER
    }

    /**
     * Serializable so the same object can travel in the launch intent and in saved instance state;
     * -1.0 coordinates mean no point has been chosen.
     */
    class AddressInfoDataModel : Serializable {
        var actionType: Type = Type.USER
        var addrId: String = ""
        var city: String = ""
        var addr: String = ""
        var lat: Double = -1.0
        var lng: Double = -1.0
        var addrDetail: String = ""
        var name: String = ""
        var phone: String = ""
        var isDefaultChecked: Boolean = false
    }

    companion object Launcher {

        private const val _ACTION_TYPE = "actionType"

        private const val _INTENT_DATA_MODEL = "intent_data_model"

        private const val _INTENT_LATLNG_SHOP = "intent_latlng_shop"

        private const val _INTENT_MAX_DISTANCE = "intent_max_distance"

        private const val _LATLNG_SHOP = "latlngShop"

        private const val _MAX_DISTANCE = "maxDistance"

        private const val _DATA_MODEL = "dataModel"

        private const val _PAGE_TITLE = "pageTitle"

        /**
         * Result codes set by this screen: 200 on save and 500 on confirmed discard.
         */
        private const val RESULT_SUCESS = 200

        private const val RESULT_CANCELED_BY_USER = 500

        /**
         * Static title that each launcher sets just before starting the activity; onCreate reads
         * it on a fresh start.
         */
        var pageTitle = ""

        // Form state kept per action type at each instance-state save; a restore reads the saved state's copy
        private val savedModels = mutableMapOf<Type, AddressInfoDataModel>()

        /**
         * Starts the add or edit form from an activity. The title depends on whether type is an
         * add type, and the caller's dataModel has its actionType overwritten with type before it
         * goes into the intent.
         */
        fun launch(
            activity: Activity,
            requestCode: Int,
            type: Type,
            dataModel: AddressInfoDataModel = AddressInfoDataModel()
        ) {
            pageTitle = if (type == Type.ADDRESS_INFO_ADD_SHOP || type == Type.ADDRESS_INFO_ADD_USER) {
                "添加常用地址"
            } else {
                "编辑常用地址"
            }
            val intent = Intent(activity, AddressInfoActivity::class.java)
            dataModel.actionType = type
            intent.putExtra(_INTENT_DATA_MODEL, dataModel)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Fills a receiver (Type.USER) from a fragment: the POI search centres on shopLatLng and
         * keeps within maxDistance metres (-1: no limit); the result returns to the fragment.
         */
        fun launch(
            fragment: Fragment,
            requestCode: Int,
            shopLatLng: LatLng,
            maxDistance: Int,
            dataModel: AddressInfoDataModel = AddressInfoDataModel()
        ) {
            pageTitle = "收件人信息"
            val intent = Intent(fragment.requireContext(), AddressInfoActivity::class.java)
            // Forces the plain form, whatever type the passed model carries.
            dataModel.actionType = Type.USER
            intent.putExtra(_INTENT_DATA_MODEL, dataModel)
            intent.putExtra(_INTENT_LATLNG_SHOP, shopLatLng)
            intent.putExtra(_INTENT_MAX_DISTANCE, maxDistance)
            fragment.startActivityForResult(intent, requestCode)
        }

    }


}
