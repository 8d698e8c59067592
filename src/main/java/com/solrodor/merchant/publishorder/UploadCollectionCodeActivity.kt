/*
 * Lets a user enter a collection amount and attach one Alipay and one WeChat payment-code picture,
 * then returns both to the caller. The amount field is filtered on every change: it keeps two
 * decimal places, turns a lone "." into "0.", drops a leading zero that is not followed by ".",
 * and caps the value at the cached limit. Each picture view reports its URLs through a callback
 * into shared lists, and the confirm button is re-checked after each report. Confirm returns
 * result code 200 with the amount and a JSON of the first URL per type, and cancel returns empty
 * strings under the same keys.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showKeyboard
import com.solrodor.merchant.complaint.view.CommonConfirmButtonView
import com.solrodor.merchant.complaint.view.ComplaintPictureInfoView
import com.solrodor.merchant.ext.addOnTextChanged
import org.json.JSONObject
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setTextAndMoveCursor

class UploadCollectionCodeActivity : BaseActivity2() {

    init {
        setTitle("上传收款码")
    }

    private var wechatPicView: ComplaintPictureInfoView? = null
    private var alipayPicView: ComplaintPictureInfoView? = null

    /**
     * Starts as the Complaint type, which matches neither branch in onActivityResult, so results
     * that come back before any picture view is used are ignored.
     */
    private var currentPayType: String = ComplaintPictureInfoView.TypeEnum.Complaint.value
    /**
     * Both lists are replaced wholesale by the picture-view callbacks, and only their first entry
     * is ever returned.
     */
    private var wechatUrls: List<String> = arrayListOf()
    private var alipayUrls: List<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_upload_collection_code)
        initViews()
        bindListeners()
    }

    private fun bindListeners() {
        val editText = findViewById<EditText>(R.id.moneyNumber)
        editText.addOnTextChanged { text, _, _, _ ->
            if (text.isNullOrEmpty()) {
                return@addOnTextChanged
            }
            val textString = text.toString()

            // Cuts the text to two decimals. For example, "12.345" has its dot at index 2, and 6 -
            // 1 - 2 = 3 > 2, so it becomes "12.34".
            if (textString.contains(".") && (textString.length - 1 - textString.indexOf(".") > 2)) {
                val editStr = text.subSequence(0, textString.indexOf(".") + 3).toString()
                findViewById<EditText>(R.id.moneyNumber).setTextAndMoveCursor(editStr)
                return@addOnTextChanged
            }
            if (textString.trim() == ".") {
                findViewById<EditText>(R.id.moneyNumber).setTextAndMoveCursor("0$text")
                return@addOnTextChanged
            }
            // A leading zero followed by a digit, such as "05", collapses to "0", while "0.5"
            // passes through.
            if (textString.startsWith("0") && textString.trim().length > 1) {
                val textSecond = textString.substring(1, 2)
                if (textSecond != ".") {
                    findViewById<EditText>(R.id.moneyNumber).setTextAndMoveCursor(
                        textString.substring(
                            0,
                            1
                        )
                    )
                    return@addOnTextChanged
                }
            }

            // The limit is stored in hundredths. For example, a limit of 50000 allows 500.0, so
            // typing 600 resets the field to "500" and shows the cap. The toInt truncates, so a
            // limit of 12345 caps the field at 123.
            val collectionMoneyLimit = CacheManager.getPublishInfoModel().max_scan_pay_amount
            if (collectionMoneyLimit != null) {
                if (textString.toDouble() > collectionMoneyLimit.toDouble() * 0.01) {
                    val price = (collectionMoneyLimit.toDouble() * 0.01).toInt()
                    findViewById<EditText>(R.id.moneyNumber).setTextAndMoveCursor(price.toString())
                    showCenterToast("价格上限$price")
                }
            }
        }

        val money = findViewById<EditText>(R.id.moneyNumber)
        money.afterTextChanged { updateConfirmButton() }

        findViewById<CommonConfirmButtonView>(R.id.confirmButton).clickListenerAction = {
            // The amount is parsed as a Double. A zero amount keeps the screen open and shows a
            // toast, and the click is tracked with "1" in both cases.
            val money = findViewById<EditText>(R.id.moneyNumber).text.toString().toDouble()
            if (money > 0) {
                val data = Intent()
                data.putExtra("update_scan_money", findViewById<EditText>(R.id.moneyNumber).text.toString().trim())
                data.putExtra("update_scan_url", buildResultJson())
                setResult(200, data)
                finish()
            } else {
                showCenterToast("收款金额需大于0")
            }
            LogCenter.trackPlaceScanPayClick("1")
        }

        //点击事件
        findViewById<EditText>(R.id.moneyNumber).setOnClickListener(PayMoneyClickListener)
        // Cancel clears both values but still uses result code 200, so the caller tells it apart
        // by the empty strings.
        findViewById<TextView>(R.id.cancelCollection).onSingleClick {
            val data = Intent()
            data.putExtra("update_scan_money", "")
            data.putExtra("update_scan_url", "")
            setResult(200, data)
            finish()
            LogCenter.trackPlaceScanPayClick("0")
        }
    }

    private fun initViews() {
        // Each picture view is created with its collection type value, which it later passes to
        // setOnPictureChosen so results can be routed.
        val alPicView = ComplaintPictureInfoView(this, ComplaintPictureInfoView.TypeEnum.CollectionAlpay.value)
        alipayPicView = alPicView
        val wxPicView = ComplaintPictureInfoView(this, ComplaintPictureInfoView.TypeEnum.CollectionWX.value)
        wechatPicView = wxPicView

        setupPicView(alPicView)
        setupPicView(wxPicView)

        findViewById<RelativeLayout>(R.id.alView)?.addView(alPicView)
        findViewById<RelativeLayout>(R.id.wxView)?.addView(wxPicView)

        alPicView.setResultCallback { _, items ->
            alipayUrls = items
            updateConfirmButton()
        }
        wxPicView.setResultCallback { _, items ->
            wechatUrls = items
            updateConfirmButton()
        }
        alPicView.setAddClickAction {
            LogCenter.trackPlaceAddPayImgClick()
        }
        wxPicView.setAddClickAction {
            LogCenter.trackPlaceAddPayImgClick()
        }

        findViewById<CommonConfirmButtonView>(R.id.confirmButton).setButtonText("确定")
        // The incoming extras use the same keys that this screen returns, so a previous result can
        // be fed back in to prefill the form.
        val moneyValue = intent.getStringExtra("update_scan_money") ?: ""
        val jsonResultString = intent.getStringExtra("update_scan_url") ?: ""
        findViewById<EditText>(R.id.moneyNumber).setTextAndMoveCursor(moneyValue)
        // When a key is missing, optString gives an empty string, so setLastTimePicture can
        // receive a list holding "".
        if (jsonResultString.isNotEmpty() && jsonResultString != "null") {
            val jsonObj = JSONObject(jsonResultString)
            val alkeys = jsonObj.optString("alipay")
            alPicView.setLastTimePicture(listOf(alkeys))
            val wxKeys = jsonObj.optString("wechat")
            wxPicView.setLastTimePicture(listOf(wxKeys))
        }

        LogCenter.trackPlaceScanPayShow()
        showKeyboard(findViewById<EditText>(R.id.moneyNumber))
    }

    private fun updateConfirmButton() {
        // The button is enabled only when an amount is present and at least one picture URL has
        // been reported.
        if (findViewById<EditText>(R.id.moneyNumber).text.toString().isNotEmpty()
            && (alipayUrls.isNotEmpty() || wechatUrls.isNotEmpty())
        ) {
            findViewById<CommonConfirmButtonView>(R.id.confirmButton).setButtonEnabled(true)
        } else {
            findViewById<CommonConfirmButtonView>(R.id.confirmButton).setButtonEnabled(false)
        }
    }

    private fun setupPicView(picView: ComplaintPictureInfoView) {
        // Each view accepts a single picture, which matches buildResultJson sending only the first
        // URL.
        picView.setMaxNumber(1)
        picView.setOnPictureChosen {
            currentPayType = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picker results are sent only to the view whose picture action ran last, because both
        // views share this activity's result callback.
        if (currentPayType == ComplaintPictureInfoView.TypeEnum.CollectionWX.value) {
            wechatPicView?.onActivityResult(requestCode, resultCode, data)
        } else if (currentPayType == ComplaintPictureInfoView.TypeEnum.CollectionAlpay.value) {
            alipayPicView?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Both views clear their picture items before the activity is torn down.
        wechatPicView?.resetPictureItems()
        alipayPicView?.resetPictureItems()
        super.onDestroy()
    }

    private fun buildResultJson(): String {
        return JSONObject().apply {
            // Keys with no picture are left out, so with no pictures the result is "{}".
            if (alipayUrls.isNotEmpty()) {
                put("alipay", alipayUrls.first())
            }
            if (wechatUrls.isNotEmpty()) {
                put("wechat", wechatUrls.first())
            }
        }.toString()
    }
}
