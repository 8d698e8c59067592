/*
 * Collects a delivery receiver's address, map coordinates, name, phone and optional extension, and
 * returns them to the caller as result code 200 with result_* extras. Callers seed the
 * companion-object fields through one of the two launch functions. initView copies those fields
 * into the views, the confirm button writes edits back into them, and submitForm builds the result
 * from them. Address data can also come from clipboard or typed smart recognition, the suggestion
 * screen (request 0x1011), results on request 0x1002, or an AddressListItemModel posted on
 * EventBus. Leaving by back key or back icon returns a result only when isFormValid passes;
 * otherwise the screen just closes.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.util.InputMethodHelper
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_RECEIVE
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.clearClipBoardInfo
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.requestOutRange
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.smartAddressCase
import com.solrodor.merchant.common.smartModelToAddressModel
import com.solrodor.merchant.common.toSugActivity
import com.solrodor.merchant.ext.checkPermissions
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.netservice.SmartAdrressModel
import com.solrodor.merchant.ocrtoorder.PhotoActivity
import com.solrodor.merchant.smart.SmartAddressDialogFragment
import com.solrodor.merchant.smart.SmartCaseTypes
import com.solrodor.merchant.smart.SmartSugFragment
import com.solrodor.merchant.widget.ScrollChangeCallback
import kotlinx.android.synthetic.main.activity_address_edit_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * All form state lives in the companion object, so it outlives each instance and is shared by
 * every instance of this screen.
 */
class ReceiverAddressInfoActivity : BaseActivity() {

    companion object {

        /**
         * Sent to the suggestion screen as the "shopID" extra.
         */
        var shopId = ""
        /**
         * -1.0 marks "no point chosen" for both coordinates; they are replaced by launch
         * arguments, onEvent, a chosen POI item or an activity result.
         */
        var latitude = -1.0
        var longitude = -1.0
        var isEnabled = true

        private var isSubmitting = false

        /**
         * Working copies of the form. isFormValid and isEdited accept a field when either its view
         * or its working copy here is non-blank.
         */
        var address = ""
        var addressDetail = ""
        var receiverName = ""
        var receiverPhone = ""
        var extensionPhone = ""

        /**
         * Launch values copied by both launch functions, kept apart from the working copies that
         * the screen overwrites.
         */
        var savedAddr = ""
        var savedAddrDetail = ""
        var savedName = ""
        var savedPhone = ""

        /**
         * Request code used by launchFromAppCompat.
         */
        val requestCode: Int = 0x411

        /**
         * Writes the arguments into the companion state, copies address, detail, name and phone
         * into the saved fields, then starts the screen for a result on request code 4098.
         */
        fun launchFromActivity(
            activity: Activity,
            receiverAddr: String = "",
            receiverAddrDetail: String = "",
            receiverLatitude: Double = -1.0,
            receiverLongitude: Double = -1.0,
            receiverName: String = "",
            receiverPhone: String = "",
            shopid: String = "",
            extensionPhone: String = "",
            enabled: Boolean = true
        ) {

            ReceiverAddressInfoActivity.address = receiverAddr
            ReceiverAddressInfoActivity.addressDetail = receiverAddrDetail
            ReceiverAddressInfoActivity.latitude = receiverLatitude
            ReceiverAddressInfoActivity.longitude = receiverLongitude
            ReceiverAddressInfoActivity.receiverName = receiverName
            ReceiverAddressInfoActivity.receiverPhone = receiverPhone
            ReceiverAddressInfoActivity.shopId = shopid
            ReceiverAddressInfoActivity.extensionPhone = extensionPhone

            ReceiverAddressInfoActivity.savedAddr = receiverAddr
            ReceiverAddressInfoActivity.savedAddrDetail = receiverAddrDetail
            ReceiverAddressInfoActivity.savedName = receiverName
            ReceiverAddressInfoActivity.savedPhone = receiverPhone


            val intent = Intent(
                activity,
                ReceiverAddressInfoActivity::class.java
            )
            activity.startActivityForResult(intent, 4098)
        }

        /**
         * Same seeding as launchFromActivity, but starts the screen with the companion
         * requestCode.
         */
        fun launchFromAppCompat(
            activity: AppCompatActivity,
            receiverAddr: String = "",
            receiverAddrDetail: String = "",
            receiverLatitude: Double = -1.0,
            receiverLongitude: Double = -1.0,
            receiverName: String = "",
            receiverPhone: String = "",
            shopID: String = "",
            extensionPhone: String = ""
        ) {
            address = receiverAddr
            addressDetail = receiverAddrDetail
            latitude = receiverLatitude
            longitude = receiverLongitude
            // These three are qualified because parameters with the same names shadow the
            // companion properties.
            ReceiverAddressInfoActivity.receiverName = receiverName
            ReceiverAddressInfoActivity.receiverPhone = receiverPhone
            ReceiverAddressInfoActivity.extensionPhone = extensionPhone
            ReceiverAddressInfoActivity.shopId = shopID

            ReceiverAddressInfoActivity.savedAddr = receiverAddr
            ReceiverAddressInfoActivity.savedAddrDetail = receiverAddrDetail
            ReceiverAddressInfoActivity.savedName = receiverName
            ReceiverAddressInfoActivity.savedPhone = receiverPhone

            val intent = Intent(activity, ReceiverAddressInfoActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // last clipboard text handed to smart recognition
    private var pendingAddress = ""

    // region 智能识别

    private val spaceFilter = InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ->
        if (source.subSequence(start, end).contains(' ')) {
            // Returns the inserted range with all spaces removed, so pasting "138 0000 0000"
            // inserts "13800000000".
            source.subSequence(start, end).toString().replace(" ", "")
        } else {
            source
        }
    }

    private var smartHelper = SmartAddressDialogFragment()
    private val smartDialogProvider = { smartHelper }
    private var fragmentManager: FragmentManager? = supportFragmentManager

    // endregion

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hides the keyboard on every touch-down, including touches on the input fields, and still
        // dispatches the event so the touched view handles it.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            InputMethodHelper.hideKeyboard(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A valid form is returned through submitForm, which finishes; otherwise the screen
            // finishes without setting a result.
            if (isFormValid()) {
                submitForm()
            } else {
                finish()
            }
            // Consuming the key stops the default back handling from also running.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Overwrites all four fields from the recognition result, trimmed, with a missing value
     * becoming an empty string. Only the address text changes, not the stored address or
     * coordinates.
     */
    fun setData(model: SmartAdrressModel) {
        tv_address_edit_poi.text = model.identify_info?.address?.trim() ?: ""
        et_address_edit_name.setText(model.identify_info?.name?.trim() ?: "")
        et_address_edit_phone.setText(model.identify_info?.phone?.trim() ?: "")
        et_address_edit_detail.setText(model.identify_info?.house_number?.trim() ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Returning false removes the handler after one run, so the clipboard is read once each
        // time the main queue goes idle after a resume.
        Looper.myQueue().addIdleHandler {
            checkClipBoardInfo()
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_edit_new)
        // Registered here and unregistered in onDestroy, so onEvent receives posts only while the
        // screen exists.
        EventBus.getDefault().register(this)
        initView()
        initListeners()
        initAction()
    }

    /**
     * Reads the first clipboard item's text and passes it to smartAddressCase with four callbacks:
     * setData, setSmartCaseData, a lambda opening the suggestion screen for the receiver type, and
     * showSmartCaseSugData.
     */
    private fun checkClipBoardInfo() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return
        if (clip.itemCount == 0) {
            return
        }
        val clipText = clip.getItemAt(0).text?.toString()?.trim()
        // Text equal to the last recognized text is skipped, so copying "A street 1" and resuming
        // twice starts recognition only once.
        if (clipText.isNullOrEmpty() || clipText == pendingAddress) {
            return
        }
        // Recorded before recognition starts, so the same text is not sent again even when
        // recognition yields nothing.
        pendingAddress = clipText
        smartAddressCase(this, clipText, SmartCaseTypes.RECEIVER.type, false, smartAddrV, null, null,
            ::setData,
            ::setSmartCaseData,
            { model, city ->
                toSugActivity(this, model, city, OUTRANGE_ADDRESS_TYPE_RECEIVE)
            },
            { model, s, datas ->
                showSmartCaseSugData(model, s, datas)
            }
        )
    }

    private fun initView() {
        // Seeds the views from the companion state set by the launch functions.
        tv_address_edit_poi.text = address
        et_address_edit_detail.setText(addressDetail)
        et_address_edit_name.setText(receiverName)
        et_address_edit_phone.setText(receiverPhone)
        extensionPhoneEt.setText(extensionPhone)

        // Assigning a new array replaces any filters the fields already had, leaving the space
        // filter as their only one.
        et_address_edit_phone.filters = arrayOf(spaceFilter)
        et_address_edit_name.filters = arrayOf(spaceFilter)

        scroll_address_edit.scrollViewListener = object : ScrollChangeCallback {
            override fun onScrollChanged(
                scrollView: ScrollView,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                // Fades the title in over the first 30dp of scroll: with 30dp = 90px, scrollY 45
                // gives alpha 0.5, and 90 or more gives 1.
                if (scroll_address_edit.scrollY >= dp2px(30f)) {
                    midTitleTv.alpha = 1f
                } else {
                    midTitleTv.alpha = scroll_address_edit.scrollY.toFloat() / dp2px(30f)
                }
            }

        }

        // The first release on the field hides the extension tip and clears the CacheManager flag.
        // Returning false lets the touch still reach the field.
        extensionPhoneEt.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && CacheManager.isShowExtTip()) {
                CacheManager.setShowExtTip(false)
                extensionPhoneTipIv.visibility = View.GONE
            }
            false
        }

        extensionPhoneTipIv.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && CacheManager.isShowExtTip()) {
                CacheManager.setShowExtTip(false)
                extensionPhoneTipIv.visibility = View.GONE
            }
            false
        }

        et_address_edit_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The tip is hidden once the phone text contains a "1"; otherwise it shows only
                // when CacheManager.isCustomer() is true.
                if (s!!.isNotEmpty() && s.contains("1")) {
                    tv_address_input_tip.visibility = View.GONE
                } else {
                    if (CacheManager.isCustomer()) {
                        tv_address_input_tip.visibility = View.VISIBLE
                    } else {
                        tv_address_input_tip.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after onTextChanged, so clearing the field hides the tip even for a
                // customer.
                if (s!!.isEmpty()) {
                    tv_address_input_tip.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // places the extension tip above the extension phone field once it is laid out
        extensionPhoneEt.post {
            // The margins come from the screen width alone, not from the field's measured size.
            val params = extensionPhoneTipIv.layoutParams as RelativeLayout.LayoutParams

            // Right margin worked through at 1080px width and density 3: (1080 - 120 - 66) * 2 / 5
            // = 357 with integer division, then 357 - 312 + 60 = 105px. The top margin is -48px.
            val margin =
                (getScreenWidth() - dp2px(20f) * 2 - dp2px(22f)) * 2 / 5 - dp2px(104f) + dp2px(20f)
            val margin2 = -dp2px(16f)

            params.setMargins(0, margin2, margin, 0)

            extensionPhoneTipIv.layoutParams = params
        }

        // Typed text from the smart recognition view goes through the same four callbacks as
        // clipboard text. The clipboard is cleared first, and blank text is ignored.
        smartAddrV.confirmCallBack = { text: String ->
            clearClipBoardInfo(this)
            if (text.isNotEmpty()) smartAddressCase(this, text, SmartCaseTypes.RECEIVER.type, false, smartAddrV, null, null,
                { model: SmartAdrressModel ->
                    setData(model)
                },
                { model: SmartAdrressModel, s: String, item: PoiItem ->
                    setSmartCaseData(model, s, item)
                },
                { model: SmartAdrressModel, city: String ->
                    toSugActivity(this, model, city, OUTRANGE_ADDRESS_TYPE_RECEIVE)
                },
                { model: SmartAdrressModel, s: String, datas: List<PoiItem> ->
                    showSmartCaseSugData(model, s, datas)
                }
            )
        }

    }

    private fun initAction() {
        // Opens the suggestion screen with the shop id and the current address text; its result is
        // handled in onActivityResult under 0x1011.
        tv_address_edit_poi.setOnClickListener {
            onStatEvent(this, StatEvent.receiver_sug_enter)
            val intent = Intent(this, ReceiverAddressSugActivity::class.java)
            intent.putExtra("shopID", shopId)
            intent.putExtra("addr", tv_address_edit_poi.text.toString().trim())
            startActivityForResult(intent, 0x1011)
        }

        iv_ocr.setOnClickListener {
            // Needs camera and storage permission: when granted it opens PhotoActivity, and when
            // refused it shows a toast.
            checkPermissions(listOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                {
                    PhotoActivity.launchFromActivity(this)
                }, {
                    showToast("请前往应用设置，授予应用拍照、文件读写权限")
                }, null, "OCR信息采集需要【拍照权限】、【文件读写权限】，请开启！")
        }
    }

    private fun initListeners() {

        findViewById<TextView>(R.id.tv_address_confirm).setOnClickListener {
            // isEdited shows its own error dialogs, so nothing is saved unless every check passes.
            if (!isEdited()) {
                return@setOnClickListener
            }
            onStatEvent(this, StatEvent.receiver_confirm_click)
            // Only detail, name, phone and extension are copied from the views; address and
            // coordinates come from the address sources.
            addressDetail = et_address_edit_detail.text.toString().trim()
            receiverName = et_address_edit_name.text.toString().trim()
            receiverPhone = et_address_edit_phone.text.toString().trim()
            extensionPhone = extensionPhoneEt.text.toString().trim()
            confirmExit()
        }

        // Same exit rule as the back key.
        backIv.setOnClickListener {
            if (isFormValid()) {
                submitForm()
            } else {
                finish()
            }
        }
    }

    /**
     * Shows the loading state around submitForm. The final finish also closes the screen when
     * submitForm returned without a result.
     */
    private fun confirmExit() {
        setSubmitEnabled(false)
        submitForm()
        setSubmitEnabled(true)
        finish()
    }

    /**
     * Enabled: next label, white background and black text. Disabled: loading label, gray
     * background and white text.
     */
    private fun setSubmitEnabled(enabled: Boolean) {

        findViewById<TextView>(R.id.tv_address_confirm).run {
            text =
                resources.getString(if (enabled) R.string.address_edit_next else R.string.product_loading)
            setBackgroundColor((if (enabled) Color.WHITE else Color.GRAY))
            setTextColor(if (enabled) Color.BLACK else Color.WHITE)
        }

    }

    /**
     * Any posted AddressListItemModel replaces the address and coordinates, with a null coordinate
     * becoming -1.0.
     */
    @Subscribe
    fun onEvent(event: AddressListItemModel) {
        address = event.address ?: ""
        latitude = event.latitude ?: -1.0
        longitude = event.longitude ?: -1.0
        tv_address_edit_poi.text = address
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    private fun showError(content: String) {
        // One-button dialog; isEdited can open several of these in one pass, one per failed check.
        CommonDialog.create(this, "填写有误", content, "知道了", 0, null).show()

    }

    /**
     * Lists the POI candidates for the recognized address. The first callback fills the form and
     * opens the suggestion screen, the second opens map search seeded with the address and the
     * first sug_list entry, and the third applies a picked POI through setSmartCaseData.
     */
    private fun showSmartCaseSugData(model: SmartAdrressModel, city: String, datas: List<PoiItem>) {
        val sugFragment = SmartSugFragment()
        sugFragment.show(
            model.identify_info?.address,
            datas,
            this,
            this.supportFragmentManager,
            {
                setData(model)
                fillReceiver(model)
                sugFragment.dismiss()
                toSugActivity(this, model, city, OUTRANGE_ADDRESS_TYPE_RECEIVE)
            },
            {
                val context: Context = this
                val intent = Intent(context, SearchLocationBymapActivity::class.java)
                intent.putExtra("searchStr", model.identify_info?.address)
                // The map search reads its isGetForMe flag from
                // SenderAddressInfoNewActivity.defaultChecked.
                intent.putExtra("isGetForMe", SenderAddressInfoNewActivity.defaultChecked)
                intent.putExtra(
                    "searchModel",
                    smartModelToAddressModel(model.sug_list?.firstOrNull())
                )
                intent.putExtra("choiceType", OUTRANGE_ADDRESS_TYPE_RECEIVE)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            },
            { item: PoiItem ->
                setSmartCaseData(model, city, item)
                sugFragment.dismiss()
            })
    }

    /**
     * Makes the POI title and its coordinates the stored address, then fills name and phone.
     */
    private fun applyPoiItem(smart: SmartAdrressModel, cityName: String, poiItem: PoiItem) {
        tv_address_edit_poi.text = poiItem.title
        address = poiItem.title
        latitude = poiItem.latLonPoint.latitude
        longitude = poiItem.latLonPoint.longitude
        fillReceiver(smart)
    }

    /**
     * Unlike setData, this only overwrites name and phone when recognition supplied non-empty
     * values.
     */
    private fun fillReceiver(smart: SmartAdrressModel){
        if (smart.identify_info != null && !smart.identify_info!!.name.isNullOrEmpty()) {
            et_address_edit_name.setText(smart.identify_info!!.name)
        }

        if (smart.identify_info != null && !smart.identify_info!!.phone.isNullOrEmpty()) {
            et_address_edit_phone.setText(smart.identify_info!!.phone)
        }
    }

    /**
     * setData fills the views first. The POI becomes the stored address only if requestOutRange
     * reports success; otherwise the message is shown and the old coordinates stay.
     */
    private fun setSmartCaseData(model: SmartAdrressModel, cityName: String, item: PoiItem) {
        setData(model)
        requestOutRange(this, cityName, item.latLonPoint.latitude.toString(), item.latLonPoint.longitude.toString(), OUTRANGE_ADDRESS_TYPE_RECEIVE,
                { applyPoiItem(model, cityName, item) },
                { msg -> showCenterToast(msg) })
    }

    /**
     * Each field passes when its view or its working copy is non-blank. Example: an empty name
     * view with receiverName "Li" passes, but a name of 18 characters, spaces included, fails.
     */
    private fun isFormValid(): Boolean {
        return   (tv_address_edit_poi.text.toString().isNotBlank() || address.isNotBlank()) &&
                (et_address_edit_detail.text.toString().isNotBlank() || addressDetail.isNotBlank()) &&
                (et_address_edit_name.text.toString().trim().isNotBlank() || receiverName.isNotBlank()) &&
                (et_address_edit_phone.text.toString().trim().isNotBlank() || receiverPhone.isNotBlank()) &&
                et_address_edit_name.text.toString().length <= 17
    }

    /**
     * Every check runs without stopping early, so several problems open several dialogs at once.
     */
    private fun isEdited(): Boolean {
        var isEdited = true

        if (!(tv_address_edit_poi.text.toString().trim().isNotBlank() || address.isNotBlank())) {
            showError(getString(R.string.address_edit_text_prompt))
            isEdited = false
        }

        if (!(et_address_edit_detail.text.toString().trim().isNotBlank()
               || addressDetail.isNotBlank())) {
            showError(getString(R.string.address_edit_text_detail_prompt))
            isEdited = false
        }
        if (!(et_address_edit_name.text.toString().trim().isNotBlank() || receiverName.isNotBlank())) {
            showError(getString(R.string.address_receiver_name_not_empty))
            isEdited = false
        }

        if (!(et_address_edit_phone.text.toString().trim().isNotBlank() || receiverPhone.isNotBlank())) {
            showError(getString(R.string.address_receiver_phone_not_empty))
            isEdited = false
        }

        val extension = extensionPhoneEt.text.toString().trim()
        if (extension.isNotBlank()) {
            // An extension is optional; when given it must be exactly four characters, so "0123"
            // passes and "12345" fails.
            if (extension.length != 4) {
                showError(getString(R.string.push_order_receiver_dailnumber_tip))
                isEdited = false
            }
        }

        // The length is measured untrimmed, matching isFormValid.
        if (et_address_edit_name.text.toString().length > 17) {
            isEdited = false
            CommonDialog.create(this, "填写有误", "由于运营商限制，您的姓名过长，影响您收取验证码短信", "立即修改", 0, "仍然保存",
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    },
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        // The second button closes the screen without setting a result.
                        finish()
                    }).show()
        }

        return isEdited
    }

    private fun submitForm() {
        // Set and cleared within this call, around setResult and finish.
        if (isSubmitting) return

        // An invalid form returns without finishing; the callers decide whether to close.
        if (!isFormValid()){
            return
        }

        isSubmitting = true

        // Result 200 with the result_* keys, which every caller reads.
        setResult(
            200,
            Intent().apply {
                putExtra("result_addr", address)
                putExtra("result_addr_detail", addressDetail)
                // The coordinates are still -1.0 when no point was chosen.
                putExtra("result_lat", latitude)
                putExtra("result_lng", longitude)
                putExtra("result_name", receiverName)
                putExtra("result_phone", receiverPhone)
                putExtra("result_ext", extensionPhone)
            }
        )
        isSubmitting = false
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 拍照识别（PhotoActivity，0x1002）以 200 返回识别出的收件人，填入表单
        if (requestCode == 0x1002 && resultCode == 200 && data != null) {
            // Missing extras fall back to an empty address and -1.0 coordinates. Detail, name and
            // phone update only the views until confirm copies them.
            address = data.getStringExtra("result_addr") ?: ""
            latitude = data.getDoubleExtra("result_lat", -1.0)
            longitude = data.getDoubleExtra("result_lng", -1.0)
            tv_address_edit_poi.text = address
            et_address_edit_detail.setText(data.getStringExtra("result_addr_detail"))
            et_address_edit_name.setText(data.getStringExtra("result_name"))
            et_address_edit_phone.setText(data.getStringExtra("result_phone"))
            extensionPhoneEt.setText(data.getStringExtra("result_ext"))
            return
        }
        // The other results are used only when they come back with RESULT_OK and data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        when (requestCode) {
            0x1011 -> {
                // A missing or differently typed extra leaves the state unchanged.
                val addressModel =
                    data.getSerializableExtra("addressModel") as? AddressListItemModel ?: return
                address = addressModel.address.orEmpty().trim()
                // A blank address is stored as "" but the view keeps its old text, and the
                // coordinates are still replaced.
                if (address.isNotEmpty()) {
                    tv_address_edit_poi.text = address
                }
                latitude = addressModel.latitude ?: -1.0
                longitude = addressModel.longitude ?: -1.0
            }
        }
    }
}
