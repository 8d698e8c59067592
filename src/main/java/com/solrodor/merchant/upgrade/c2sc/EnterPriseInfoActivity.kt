/*
 * Loads enterprise and user info items from the network, shows them in a list, and lets the user
 * take or choose a license photo, upload it, and register the returned file URL with the server.
 * Tapping an empty picture slot builds a PicController. Its callbacks open the camera/album popup,
 * preview a chosen image, or hand a file to uploadPic. A successful upload calls uploadServer,
 * which writes the URL into the last enterprise item and rebuilds the list through buildItemList.
 * infoModel, adapter and picController are lateinit, so each is usable only after requestInfo's
 * success, initViews and preparUpImg respectively have run.
 */
package com.solrodor.merchant.upgrade.c2sc

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.getWindowHeight
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.EnterPriseInfoItemModel
import com.solrodor.merchant.model.EnterPriseInfoModel
import com.solrodor.merchant.model.UploadPicModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.EnterPriseInfoTask
import com.solrodor.merchant.network.rxservices.EnterPriseInfoTaskParams
import com.solrodor.merchant.network.rxservices.UploadEnterPriseImgTask
import com.solrodor.merchant.network.rxservices.UploadEnterPriseImgTaskParams
import kotlinx.android.synthetic.main.activity_enter_prise_info.*
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.solrodor.merchant.base.isActivityDestroyed
import com.evrario.uploadimg.PicController
import com.evrario.uploadimg.PicView

class EnterPriseInfoActivity : BaseActivity() {

    /**
     * Replaced with a new instance each time an empty slot is tapped. The upload callbacks, the
     * popup handler and onActivityResult all use whichever instance was set last.
     */
    lateinit var picController: PicController
    lateinit var picSelectPopup: PicSelectPopup
    lateinit var infoModel: EnterPriseInfoModel
    lateinit var adapter: EnterPriseInfoAdapter

    /**
     * Holds the last file URL returned by the upload endpoint; this is the value sent on to
     * uploadServer.
     */
    var uploadedUrl: String = ""

    /**
     * Cleared and refilled in place by buildItemList, so the adapter always receives this same
     * list instance.
     */
    private var items: MutableList<EnterPriseInfoItemModel> = mutableListOf()

    private val tipTimer: TipTimer = TipTimer()

    /**
     * Installed on the adapter by buildItemList; it decides per tapped item whether to start an
     * upload or show a preview.
     */
    private val itemClickListener = object : PicItemListener {
        override fun onPicAction(model: EnterPriseInfoItemModel, isEmpty: Boolean, piclayout: FrameLayout) {
            // no picture yet: set up the picker, otherwise show the existing image
            if (isEmpty) {
                preparUpImg(piclayout)
            } else {
                showLicensePreview(model.imageurl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_prise_info)
        // The response handler calls buildItemList, which uses adapter, so it relies on arriving
        // after initViews below has created the adapter.
        requestInfo()
        initViews()
        bindTitleActions()
        // The flag is cleared before the tip is shown, so only the first opening after it is set
        // shows the tip and starts the five-second timer.
        if (CacheManager.getTipShow()) {
            CacheManager.setTipShow(false)
            tv_enterprise_info_tip.visibility = View.VISIBLE
            tipTimer.start()
        } else {
            tv_enterprise_info_tip.visibility = View.GONE
        }
    }

    private fun requestInfo() {
        showLoading()
        request(EnterPriseInfoTaskParams()
                , EnterPriseInfoTask::class.java) {
            onSuccess {
                // Drops the response if the screen was destroyed while the request was pending.
                if (this@EnterPriseInfoActivity.isActivityDestroyed()) return@onSuccess
                if (it.result != null) {
                    // infoModel is assigned only here; uploadServer later edits this same object.
                    infoModel = it.result!!
                    buildItemList()
                } else {
                    showToast("数据获取失败")
                }
            }
            onFailed { _, message ->
                showToast(message)
            }
            onRequestEnd {
                hideLoading()
            }
        }
    }

    /**
     * Ten worker threads, so several uploads can run at the same time instead of queuing one after
     * another.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(10)

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        tipTimer.cancel()
    }

    private fun preparUpImg(layout: FrameLayout) {
        // Builds a fresh controller bound to the tapped layout. An empty-slot tap opens the select
        // popup, a filled-slot tap previews, and a newly picked file goes to uploadPic.
        picController = PicController(this
                , layout
                , ::funcOnEmptyClick
                , null
                , ::showPicPreview
                , ::uploadPic
                , {}
                , 1
                , R.layout.layout_enterprise_img_up, true)
    }

    private fun uploadPic(pv: PicView, file: File) {
        val callback = object : UploadCallback {
            override fun onProgress(progress: Int) {
                // Progress goes both to the activity and to the specific placeholder being
                // uploaded.
                this@EnterPriseInfoActivity.setProgress(progress)
                picController.setProgress(pv, progress)
            }

            override fun onSuccess(result: String) {
                // Malformed JSON falls back to an empty model, so it ends in the error branch
                // below rather than throwing.
                val model = try {
                    Gson().fromJson<UploadPicModel>(result, UploadPicModel::class.java)
                } catch (e: Exception) {
                    UploadPicModel()
                }
                // Needs a non-null result with a non-empty file_url. For example,
                // {"result":{"file_url":""}} is treated as a failure.
                if (model.result != null && model.result.file_url?.isNotEmpty() == true) {
                    picController.setUploadedUrl(pv, model.result.file_url ?: "")
                    uploadedUrl = model.result.file_url ?: ""
                    uploadServer(uploadedUrl)
                } else {
                    // Shares the failure path, so the slot is marked failed just as for a network
                    // error.
                    onError(Exception("data is empty"))
                }
            }

            override fun onError(e: Exception) {
                Log.e("fail",e.message)
                picController.clearUploadedUrl(pv)
            }

            override fun onFinish() {
            }
        }
        val task = UploadTask(callback)
        val url = NetworkAPIs.BASE_HTTP_URL + "/crm/common/uploadfile"
        // The task receives the local file path and the endpoint URL as its two parameters and
        // runs on the pool above.
        task.executeOnExecutor(executor, file.absolutePath, url)
    }

    fun uploadServer(license:String){
        request(UploadEnterPriseImgTaskParams(license), UploadEnterPriseImgTask::class.java) {
            onSuccess {
                if (it.result==null){
                    showToast("数据获取失败")
                    return@onSuccess
                }
                if (this@EnterPriseInfoActivity.isActivityDestroyed()) return@onSuccess
                showCenterToast("上传成功")

                // Puts the uploaded URL on the last enterprise item and gives it detail text.
                // Without that text, buildItemList, which drops items whose detail is empty, would
                // leave it out.
                var enterPriseInfoItemModel = infoModel.enterpriseinfo?.lastOrNull()
                enterPriseInfoItemModel?.let {
                    it.imageurl = license
                }
                infoModel.enterpriseinfo?.lastOrNull()?.let {
                    it.detail = "营业执照"
                }
                // Rebuilds items from infoModel, then tells the adapter the data changed.
                buildItemList()
                adapter.notifyDataSetChanged()
            }
            onFailed { _, message ->
                showToast(message)
            }
        }
    }

    private fun showPicPreview(pv: PicView, url: String?, position: Int, count: Int) {
        CommonDialog.create(this, pv.getImageDrawable()).show()
    }

    private fun funcOnEmptyClick(pic: PicView) {
        picSelectPopup = PicSelectPopup(this
                , { position, pv -> handlePicAction(position, pv) }, getScreenWidth(), getWindowHeight(this))
        picSelectPopup.show(pic)
    }

    private fun handlePicAction(position: Int, pv: PicView) {
        when (position) {
            0 -> picController.launchCamera(pv)
            1 -> picController.launchGallery(pv)
        }
    }

    /**
     * Enterprise items get flag 0 and user items flag 1, and items with empty detail are skipped.
     * For example, enterprise [A "x", B ""] and user [C "y"] give [A, C, end marker], three
     * entries.
     */
    private fun buildItemList() {
        items.clear()
        infoModel.enterpriseinfo?.forEach {
            it.flag = 0
            if (it.detail.isNotEmpty())
                items.add(it)
        }
        infoModel.userinfo?.forEach {
            it.flag = 1
            if (it.detail.isNotEmpty())
                items.add(it)
        }
        // trailing entry marking the end of the list
        val model = EnterPriseInfoItemModel()
        model.islast = true
        model.flag = 1
        // Inserting at index items.size appends, so the marker is always last.
        items.add(items.size, model)
        adapter.setItems(items)
        // Re-set on every rebuild so the listener stays attached to the current adapter state.
        adapter.setItemClickListener(itemClickListener)
    }

    private fun bindTitleActions() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        iv_base_title_right_img.setOnClickListener {
            showCallDialog(getString(R.string.customer_service_phone))
        }
    }

    private fun showCallDialog(phone: String) {
        // Confirming dismisses the dialog and dials the number; cancelling only dismisses.
        CommonDialog.create(this, "拨打电话", phone, "确定", R.color.color_main_theme
                , "取消", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            makeCall(this@EnterPriseInfoActivity, phone)
        }
                , DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }).show()
    }

    private fun initViews() {
        tv_base_title_center_text.text = "企业信息"
        iv_base_title_right_img.visibility = View.VISIBLE
        tv_base_title_right_text.visibility = View.GONE
        adapter = EnterPriseInfoAdapter(this)
        rv_enterprise_info.setAdapter(adapter)
        // The list is static, so pull-to-refresh and load-more are both turned off.
        rv_enterprise_info.setAllowRefresh(false)
        rv_enterprise_info.setAllowLoad(false)
    }

    /**
     * Also cancels the timer, so calling it before the five seconds end stops a second hide from
     * onFinish.
     */
    fun hideTip() {
        tv_enterprise_info_tip.visibility = View.GONE
        tipTimer.cancel()
    }

    /**
     * Runs 5000 ms with 1000 ms ticks. Ticks do nothing; only the finish hides the tip.
     */
    private inner class TipTimer : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            hideTip()
        }
    }

    fun showLicensePreview(url: String) {
        // Passes the drawable currently in iv_enter_prise_info together with the item's URL to the
        // dialog.
        CommonDialog.create(this, iv_enter_prise_info.drawable, url).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results, such as a cancelled camera or album, are ignored. Others go to the
        // controller created by preparUpImg.
        if (resultCode == Activity.RESULT_OK) picController.onActivityResult(requestCode, data)
    }
}
