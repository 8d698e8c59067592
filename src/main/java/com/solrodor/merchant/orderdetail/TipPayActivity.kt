/*
 * Hosts a tip payment popup over a transparent activity and passes its outcome back to the caller
 * as an activity result. start stores the order id, tip list, remark, extra info and mode in
 * companion fields, then launches with request code 769. onCreate picks the KA popup for shops,
 * suppliers or kaPayMode, the regular popup for new SB businesses, and otherwise shows nothing.
 * Success returns result code 770, with a tipMoney extra on the KA and onActivityResult paths, and
 * every exit goes through closeActivity.
 */
package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getStatusHeight
import com.solrodor.merchant.mainpagenew.view.KaPayPopupWindow
import com.solrodor.merchant.mainpagenew.view.TipPayPopupWindow
import com.solrodor.merchant.model.TipListModel
import kotlinx.android.synthetic.main.activity_tip_pay.*

class TipPayActivity : BaseActivity() {

    private var popupWindow: TipPayPopupWindow? = null
    private var kaPayPopupWindow: KaPayPopupWindow? = null

    companion object {

        var tipList: TipListModel? = null
        var processId: String = ""
        var remark: String = ""
        var extraInfo: String? = null
        /**
         * Private, so only start sets it; each start call overwrites all five companion fields.
         */
        private var kaPayMode: Boolean = false
        fun start(context: Activity, processId: String, tipListModel: TipListModel, extraInfo: String? = null, remark: String? = null, kaPayMode: Boolean = false): Unit {
            this.processId = processId
            this.remark = remark ?: ""
            tipList = tipListModel
            this.extraInfo = extraInfo
            this.kaPayMode = kaPayMode
            context.startActivityForResult(Intent(context, TipPayActivity::class.java), 769)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_tip_pay)
        // Posted so the popup is shown only after the root layout is attached, because
        // showAtLocation needs the decor view to have a window.
        csl_ac_tip_pay.post {
            if (CacheManager.isShop() || CacheManager.isSupplier() || kaPayMode) {
                showKaPayPopup()
            } else {
                if (CacheManager.isNewSBBusiness()) {
                    showPayPopup()
                }
            }
        }
    }

    private fun showPayPopup() {
        // A null tipList falls back to an empty TipListModel, so the popup always receives a list.
        popupWindow = TipPayPopupWindow(this, processId, tipList
                ?: TipListModel("", ArrayList()), {
            if (it) {
                setResult(770)
                closeActivity()
            } else {
                closeActivity()
            }
        })
        popupWindow?.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, getStatusHeight())
    }

    private fun showKaPayPopup() {
        kaPayPopupWindow = KaPayPopupWindow(this, remark, processId, tipList
                ?: TipListModel("", ArrayList()), extraInfo, { isSuccess, tipNum ->
            if (isSuccess) {
                val data = Intent()
                val num = if (tipNum.isNotEmpty()) {
                    tipNum
                } else {
                    ""
                }
                data.putExtra("tipMoney", num)
                setResult(770, data)
                closeActivity()
            } else {
                closeActivity()
            }
        })
        kaPayPopupWindow?.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, getStatusHeight())
    }

    fun closeActivity() {
        finish()
        // Zero enter and exit animations let the transparent activity close without a visible
        // transition.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val resultData = Intent()
        // Only result code 200 for request code 291 counts as paid; any other result, including a
        // cancel, returns 771.
        if (resultCode == 200 && requestCode == 291) {
            val num = data?.getStringExtra("tipMoney")
            // An absent or empty tipMoney is sent back as an empty string, so the caller always
            // finds the extra.
            if (data != null && !num.isNullOrEmpty()) {
                resultData.putExtra("tipMoney", data.getStringExtra("tipMoney"))
            } else {
                resultData.putExtra("tipMoney", "")
            }
            setResult(770, resultData)
        } else {
            setResult(771)
        }
        closeActivity()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity returns to the foreground and asks the regular popup to
        // submit if it is ready; the KA popup gets no such call.
        popupWindow?.submitIfReady()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }
}
