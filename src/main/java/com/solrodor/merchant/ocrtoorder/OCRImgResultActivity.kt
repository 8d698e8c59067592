/*
 * Shows a photo's recognised recipient details (address, detail, name, phone, extra phone) so the
 * user can correct them, then returns them to the caller as a result. The caller goes through
 * launch, which fills the companion's static fields before starting the screen; populateViews
 * copies them into the views and geocodes the address. That lookup, or an address chosen on
 * ReceiverAddressSugActivity, fills the shared latitude and longitude. Confirm reads the views
 * back into the same fields, validates them, may check the shop's delivery range over the network,
 * and only then calls submitResult. Every exit path resets the shared fields.
 */
package com.solrodor.merchant.ocrtoorder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputFilter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.OCRPhotoResultModel
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.publishordernew.address.ReceiverAddressSugActivity
import com.evrario.network.NetworkClient

class OCRImgResultActivity : BaseActivity() {

    companion object {
        /**
         * Static state shared between launch and the instance, so it outlives a single screen and
         * must be reset by clearResults before the next launch.
         */
        var ocrResultModel: OCRPhotoResultModel? = null
        var resultBitmap: Bitmap? = null
        /**
         * -1.0 in latitude or longitude means no coordinate has been found yet, and confirm
         * refuses to proceed on that value.
         */
        var resultLat: Double = -1.0
        var resultLng: Double = -1.0
        var resultAddr: String = ""
        var resultAddrDetail = ""
        var resultName: String = ""
        var resultPhone: String = ""
        var resultExt: String = ""
        /**
         * Request code the caller receives back in its onActivityResult, paired with result code
         * 200 from submitResult.
         */
        var flagValue = 341

        /**
         * Fills every text field from the model, with null fields becoming empty strings, and
         * resets latitude and longitude to the sentinel, so those come only from geocodeAddress or
         * the address picker.
         */
        fun launch(activity: Activity, bitmap: Bitmap, ocrPhotoResultModel: OCRPhotoResultModel) {
            resultBitmap = bitmap
            ocrResultModel = ocrPhotoResultModel
            resultAddr = ocrResultModel?.addr ?: ""
            resultName = ocrResultModel?.name ?: ""
            resultAddr = ocrResultModel?.addr ?: ""
            resultAddrDetail = ocrResultModel?.addrDetail ?: ""
            resultPhone = ocrResultModel?.phone ?: ""
            resultExt = ocrResultModel?.extPhone ?: ""
            resultLat = -1.0
            resultLng = -1.0
            activity.startActivityForResult(Intent(activity, OCRImgResultActivity::class.java), flagValue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this)
        setContentView(R.layout.activity_ocrimg_result)
        populateViews()
        setupClickListeners()
    }

    /**
     * The whole inserted chunk is compared, so typing a single space inserts nothing, while pasted
     * text that contains spaces passes unchanged.
     */
    private val spaceFilter: InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (source.toString() == " ") "" else source
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.titleBackIv).setOnClickListener {
            // Dropping the reference here means onDestroy finds null and does not recycle the
            // bitmap on this path.
            resultBitmap = null
            clearResults()
            finish()
        }

        findViewById<TextView>(R.id.ocrResultRePicIv).setOnClickListener {
            resultBitmap = null
            clearResults()
            finish()
        }

        findViewById<TextView>(R.id.ocrResultConfirmIv).setOnClickListener {
            // The label shows the same placeholder text that populateViews sets when nothing was
            // recognised, so that placeholder is turned back into an empty address.
            resultAddr = if (findViewById<TextView>(R.id.addrLocationTv).text.toString() == "未找到对应地址，请检查修改") "" else findViewById<TextView>(R.id.addrLocationTv).text.toString()
            resultName = findViewById<QuickDelEditView>(R.id.nameEt).text.toString()
            resultPhone = findViewById<QuickDelEditView>(R.id.phoneEt).text.toString()
            resultAddrDetail = findViewById<QuickDelEditView>(R.id.addrDetailEt).text.toString()
            resultExt = findViewById<QuickDelEditView>(R.id.extInfoEt).text.toString()
            // Coordinates are checked as well as text, so a recognised address whose geocode found
            // no POI still blocks confirmation.
            if (resultAddr.isEmpty() || resultLat == -1.0 || resultLng == -1.0) {
                showCenterToast("未找到对应地址，请检查修改")
                return@setOnClickListener
            }
            if (resultName.isEmpty()) {
                showCenterToast("请输入收件人姓名")
                return@setOnClickListener
            }
            if (resultPhone.isEmpty()) {
                showCenterToast("请输入收件人电话号码")
                return@setOnClickListener
            }
            // Only lengths 8, 11 or 12 pass; for example an 11-character entry continues and a
            // 10-character one shows the format toast.
            if (!(resultPhone.length == 8 || resultPhone.length == 11 || resultPhone.length == 12)) {
                showCenterToast("请输入正确格式的电话号码")
                return@setOnClickListener
            }
            // The range check runs only for the new business mode; otherwise the validated values
            // go straight to submitResult.
            if (CacheManager.isNewSBBusiness()) {
                checkAddressInRange()
            } else {
                submitResult()
            }
        }

        findViewById<RelativeLayout>(R.id.addrLayoutRl).setOnClickListener {
            val intent = Intent(this, ReceiverAddressSugActivity::class.java)
            intent.putExtra("shopID", CacheManager.getPublishInfoModel().shop_id)
            intent.putExtra("addr", resultAddr)
            // The current address goes along as a starting point, and the reply is matched on
            // 0x1011 in onActivityResult.
            startActivityForResult(intent, 0x1011)
        }
    }

    /**
     * Sends the shop ID with longitude before latitude, as strings, and submits only if the server
     * does not reject the point.
     */
    private fun checkAddressInRange() {
        val httpClient = NetworkClient.with(this)
        val params = AddrOutRangeSBParams(
            CacheManager.getPublishInfoModel().shop_id.toString(),
            resultLng.toString(),
            resultLat.toString(),
            "2"
        )
        // A non-success status does nothing, leaving the user on this screen with the values
        // already saved into the shared fields.
        httpClient.request(params, AddrOutRangeSBTask::class.java) {
            hideLoading()
            val resStatus = it.resultStatus
            if (resStatus is SealedResponseResultStatus.Success) {
                val model = resStatus.guardResponse.result as AddressOutRangeModel?
                if (model?.address_check_result == 0) {
                    showTipDialog(model?.fail_reason ?: "")
                } else {
                    submitResult()
                }
            }
        }
    }

    /**
     * Dismiss, back or a touch outside the dialog all simply close it and keep the form open for
     * edits.
     */
    private fun showTipDialog(text: String) {
        val dialogBuilder = CommonDialog.create(
            this,
            text,
            "我知道了",
            R.color.color_main_theme,
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        )
        dialogBuilder.setCancelable(true)
        dialogBuilder.setCanceledOnTouchOutside(true)
        dialogBuilder.show()
    }

    /**
     * Packs the shared fields into a ReceiveBackModel, returns it under "backModel", and clears
     * the fields before finishing.
     */
    private fun submitResult() {
        val intent = Intent()
        val backResultModel = ReceiveBackModel().apply {
            addr = resultAddr
            addrDetail = resultAddrDetail
            name = resultName
            phone = resultPhone
            ext = resultExt
            lat = resultLat
            lng = resultLng
        }
        intent.putExtra("backModel", backResultModel)
        // 200 is the result code this screen also expects from the address picker.
        setResult(200, intent)
        clearResults()
        finish()
    }

    /**
     * Only result code 200 is handled, and other codes return early without reaching super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != 200) {
            return
        }
        when (requestCode) {
            0x1011 -> {
                // A missing flag defaults to true, so a reply without it updates only the address
                // and coordinates.
                val isPoiType = data?.getBooleanExtra("result_is_poi_type", true) ?: true
                if (isPoiType) {
                    resultAddr = data?.getStringExtra("result_addr") ?: ""
                    resultLat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
                    resultLng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
                    findViewById<TextView>(R.id.addrLocationTv).text = resultAddr
                    findViewById<TextView>(R.id.addrLocationTv).setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                } else {
                    // A non-POI reply carries a full recipient, so every field and view is
                    // replaced.
                    resultAddr = data?.getStringExtra("result_addr") ?: ""
                    resultAddrDetail = data?.getStringExtra("result_addr_detail") ?: ""
                    resultLat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
                    resultLng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
                    resultName = data?.getStringExtra("result_name") ?: ""
                    resultPhone = data?.getStringExtra("result_phone") ?: ""
                    resultExt = data?.getStringExtra("result_ext") ?: ""
                    findViewById<TextView>(R.id.addrLocationTv).text = resultAddr
                    findViewById<TextView>(R.id.addrLocationTv).setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    findViewById<QuickDelEditView>(R.id.addrDetailEt).setText(resultAddrDetail)
                    findViewById<QuickDelEditView>(R.id.nameEt).setText(resultName)
                    findViewById<QuickDelEditView>(R.id.phoneEt).setText(resultPhone)
                    findViewById<QuickDelEditView>(R.id.extInfoEt).setText(resultExt)
                    // Submits straight away, skipping confirm's validation and range check.
                    submitResult()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Resets text fields to empty and coordinates to the -1.0 sentinel, but leaves resultBitmap
     * and ocrResultModel as they are.
     */
    private fun clearResults() {
        resultAddr = ""
        resultAddrDetail = ""
        resultPhone = ""
        resultName = ""
        resultLat = -1.0
        resultLng = -1.0
        resultExt = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Submit does not clear resultBitmap, so on that path the bitmap passed to launch is
        // recycled here.
        resultBitmap?.recycle()
        resultBitmap = null
    }

    /**
     * Runs once from onCreate, before listeners are attached, and relies on launch having set the
     * shared fields.
     */
    private fun populateViews() {
        findViewById<ImageView>(R.id.ocrResultIv).setImageBitmap(resultBitmap)
        if (resultAddr.isNotEmpty()) {
            //根据识别出的地址查询经纬度
            findViewById<TextView>(R.id.addrLocationTv).text = resultAddr
            findViewById<TextView>(R.id.addrLocationTv).setTextColor(
                getColorFromRID(R.color.color_333333_to_222222))
            // The text is shown at once, but confirm stays blocked until the asynchronous lookup
            // stores coordinates.
            geocodeAddress(resultAddr)
        } else {
            //未识别出地址，显示未找到对应地址，请检查修改
            findViewById<TextView>(R.id.addrLocationTv).text = "未找到对应地址，请检查修改"
            findViewById<TextView>(R.id.addrLocationTv).setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        }
        findViewById<QuickDelEditView>(R.id.addrDetailEt).setText(resultAddrDetail)
        findViewById<QuickDelEditView>(R.id.nameEt).setText(resultName)
        findViewById<QuickDelEditView>(R.id.phoneEt).setText(resultPhone)
        // Limits input to 20 characters, although confirm accepts only 8, 11 or 12.
        findViewById<QuickDelEditView>(R.id.phoneEt).filters = arrayOf(spaceFilter, InputFilter.LengthFilter(20))
        findViewById<QuickDelEditView>(R.id.extInfoEt).setText(resultExt)
    }

    /**
     * Searches POIs by the address text within the account's city and takes the first hit's
     * coordinates as the address position.
     */
    fun geocodeAddress(address: String) {
        showLoading()
        val query = PoiSearch.Query(address, "", CacheManager.getAccountInfoModel().city_name)
        // The city limit keeps hits inside that city, so an address from elsewhere may return no
        // POIs.
        query.cityLimit = true
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                hideLoading()
            }

            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                hideLoading()
                // Status 1000 takes the branch that reads coordinates; with an empty list nothing
                // is stored and no toast appears, so the sentinels remain.
                if (rCode == 1000) {
                    if (poiResult != null && poiResult.pois != null && poiResult.pois.size > 0) {
                        resultLat = poiResult.pois[0].latLonPoint.latitude
                        resultLng = poiResult.pois[0].latLonPoint.longitude
                    }
                } else {
                    ToastManager.getInstance().show("地址无法识别，请重新选择")
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

}
