/*
 * Shows a read-only list of enterprise and user details loaded from the server, and lets the user
 * preview or upload a license picture. onCreate starts the load in initData, and its success
 * stores infoModel and runs buildItemList. buildItemList hands the flattened rows to the adapter,
 * which initViews creates. An item click that needs an upload builds a PicUploadController, whose
 * callbacks open the photo or album popup, show previews and pass picked files to uploadPic.
 * Camera and album results come back to the controller through onActivityResult. The uploaded file
 * URL is then registered by uploadLicense, whose success patches the first enterprise item and
 * rebuilds the list.
 */
package com.solrodor.merchant.enterprise

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.network.RequestManager
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.getWindowHeight
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.EnterPriseInfoItemModel
import com.solrodor.merchant.model.EnterPriseInfoModel
import com.solrodor.merchant.model.UploadPicModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.EnterPriseInfoTask
import com.solrodor.merchant.network.rxservices.UploadEnterPriseImgTask
import java.io.File
import java.util.concurrent.Executors
import com.solrodor.merchant.base.isActivityDestroyed

class EnterPriseInfoActivity : BaseActivity() {


    /**
     * Rows given to the adapter: enterprise items first, then user items, then one trailing marker
     * row; rebuilt in place by buildItemList.
     */
    private val itemList = mutableListOf<EnterPriseInfoItemModel>()

    /**
     * Set only when the load succeeds; uploadLicense reads and changes it afterwards.
     */
    lateinit var infoModel: EnterPriseInfoModel
    /**
     * A five-second countdown with one-second ticks; only onFinish acts, and it hides the tip.
     */
    private val tipTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            hideTip()
        }

    }
    /**
     * Holds the file URL of the last successful upload; stays empty until then.
     */
    public var licenseUrl = ""
    /**
     * Assigned on each upload click in prepareUpImgController, so onActivityResult and the upload
     * callbacks rely on such a click having happened first.
     */
    lateinit var picController: PicUploadController

    lateinit var picSelectPopwindow: PicSelectPopup

    lateinit var adapter: EnterPriseInfoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_prise_info)
        initData()
        initViews()
        initListeners()
        // A one-shot flag: it is cleared on first display so later openings start with the tip
        // hidden.
        if (CacheManager.getTipShow()) {
            CacheManager.setTipShow(false)
            findViewById<TextView>(R.id.tv_enterprise_info_tip).visibility = View.VISIBLE
            tipTimer.start()
        } else {
            findViewById<TextView>(R.id.tv_enterprise_info_tip).visibility = View.GONE
        }
    }

    private fun initData() {
        showLoading()
        val task = EnterPriseInfoTask()
        val subscriber = object : MerchantOnSubscriberListener<EnterPriseInfoModel>(this, EnterPriseInfoModel::class.java) {
            override fun onResultSuccess(model: EnterPriseInfoModel) {
                // Drops the result if the activity is finishing, so no views are touched after
                // teardown.
                if (!this@EnterPriseInfoActivity.isActivityDestroyed()) {
                    infoModel = model
                    buildItemList()
                }
            }

            override fun onResultFailure(model: MotherModel) {
                super.onResultFailure(model)
            }

            // Hides the loading indicator shown at the start of initData.
            override fun onFinish() {
                hideLoading()
            }
        }
        RequestManager.getInstance().request(task).subscribe(subscriber)
    }

    private fun buildItemList() {
        // Clearing first lets this run again after an upload without duplicating rows.
        itemList.clear()
        for (model in infoModel.enterpriseinfo) {
            // flag is 0 for rows from enterpriseinfo and 1 for rows from userinfo, and rows with
            // an empty detail are dropped. For example, 3 enterprise items with one empty detail
            // plus 2 user items give 2 + 2 + 1 marker = 5 rows.
            model.flag = 0
            if (model.detail.isNotEmpty()) {
                itemList.add(model)
            }
        }

        for (model in infoModel.userinfo) {
            model.flag = 1
            if (model.detail.isNotEmpty()) {
                itemList.add(model)
            }
        }
        // Marker row with islast set and flag 1; inserting at index size puts it at the end.
        val model = EnterPriseInfoItemModel()
        model.islast = true
        model.flag = 1
        val displayPos = itemList.size
        itemList.add(displayPos, model)
        adapter.setData(itemList)
        adapter.setItemClickListener(itemClickListener)

    }


    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener {
            finish()
        }

        // The right title icon offers to dial the customer service number from resources, after a
        // confirmation.
        findViewById<ImageView>(R.id.iv_base_title_right_img).setOnClickListener {
            val phone = getString(R.string.customer_service_phone)
            dialPhone(phone)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_base_title_center_text).text = "企业信息"
        findViewById<ImageView>(R.id.iv_base_title_right_img).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title_right_text).visibility = View.GONE

        adapter = EnterPriseInfoAdapter(this)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_enterprise_info).setAdapter(adapter)
        // Pull-to-refresh and load-more are both turned off, so the list changes only through
        // buildItemList.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_enterprise_info).setAllowRefresh(false)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_enterprise_info).setAllowLoad(false)
    }

    fun hideTip() {
        findViewById<TextView>(R.id.tv_enterprise_info_tip).visibility = View.GONE
        // Cancelling here also stops a pending onFinish when the tip is hidden early; from
        // onFinish itself it has no further effect.
        tipTimer.cancel()
    }

    fun showLicenseImage(url: String) {
        val imageIv = findViewById<ImageView>(R.id.iv_enter_prise_info)
        // Opens an image dialog for the URL, given the current drawable of the license view.
        val dialog = CommonDialog.create(this, imageIv.drawable, url)
        dialog.show()
    }

    private fun dialPhone(phone: String) {
        // Confirming dismisses the dialog and then places the call; cancelling only dismisses it,
        // through DismissClickListener.
        val dialog = CommonDialog.create(this,
                "拨打电话",
                phone,
                "确定", R.color.color_main_theme,
                "取消",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        dialogInterface.dismiss()
                        makeCall(this@EnterPriseInfoActivity, phone)
                    }
                }, DismissClickListener

        ).show()
        dialog.show()

    }


    private fun showPicSelectPopup(placeHolderView: PicPlaceHolder) {
        // Passes the chosen popup position and the holder straight through to handlePicAction.
        val action = { position: Int, placeHolderView: PicPlaceHolder ->
            handlePicAction(position, placeHolderView)
        }

        // The popup is sized to the screen width and the window height.
        val width = getScreenWidth()
        val height = getWindowHeight(this)
        this.picSelectPopwindow = PicSelectPopup(this, action, width, height)
        this.picSelectPopwindow.show(placeHolderView)

    }

    // action is the position of the option chosen in the popup
    private fun handlePicAction(action: Int, placeHolderView: PicPlaceHolder) {
        // Position 0 takes a photo and 1 picks from the album; any other position does nothing.
        when (action) {
            0 -> {
                picController.takePhoto(placeHolderView)
            }
            1 -> {
                picController.pickFromAlbum(placeHolderView)
            }
        }
    }

    private fun prepareUpImgController(piclayout: FrameLayout) {
        // Each call replaces the previous controller. Its callbacks send holder clicks to the
        // select popup, previews to showPicPreview and picked files to uploadPic.
        picController = PicUploadController(this,
                piclayout,
                { holder -> showPicSelectPopup(holder) },
                null,
                { placeHolder, url, width, height -> showPicPreview(placeHolder, url, width, height) },
                { placeHolderView, file -> uploadPic(placeHolderView, file) },
                1, R.layout.layout_enterprise_img_up, true)
    }

    private fun showPicPreview(placeHolderView: PicPlaceHolder, url: String, width: Int, height: Int) {
        // Shows the holder's current drawable in an image dialog.
        val imageIv = placeHolderView.imageDrawable
        val dialog = CommonDialog.create(this, imageIv)
        dialog.show()
    }

    private val itemClickListener = object : ItemClickListener {
        // needUpload decides between starting the upload flow for this layout and previewing the
        // item's existing imageurl.
        override fun onItemClick(model: EnterPriseInfoItemModel, needUpload: Boolean, piclayout: FrameLayout) {
            if (needUpload) {
                prepareUpImgController(piclayout)
            } else {
                showLicenseImage(model.imageurl)
            }
        }
    }


    private fun uploadPic(placeHolderView: PicPlaceHolder, file: File) {
        val uploadCallback = object : UploadCallback {
            override fun onSuccess(result: String) {
                val model: UploadPicModel
                // If the JSON cannot be parsed, an empty UploadPicModel is used instead, so the
                // failure reaches the emptiness check below rather than throwing out of the
                // callback.
                model = try {
                    Gson().fromJson(result, UploadPicModel::class.java)
                } catch (e: Exception) {
                    UploadPicModel()
                }
                // A missing result or an empty file_url counts as failure and goes through
                // onError, so the controller marks the holder as failed.
                if (model.result == null || model.result.file_url.isNullOrEmpty()) {
                    onError(Exception("data is empty"))
                } else {
                    // The URL is shown on the holder and stored in licenseUrl, then registered
                    // with the server as the license.
                    picController.setImageUrl(placeHolderView, model.result.file_url ?: "")
                    licenseUrl = model.result.file_url ?: "";
                    uploadLicense(licenseUrl)
                }
            }

            override fun onProgress(progress: Int) {
                // Progress goes both to the activity's own progress and to the holder's indicator.
                setProgress(progress)
                picController.updateProgress(placeHolderView, progress)
            }

            override fun onError(exception: Exception) {
                Log.e("fail", exception.message)
                picController.onUploadFailed(placeHolderView)
            }

            override fun onStart() {
            }
        }
        // The task gets the local file path and the upload endpoint as its parameters, and runs on
        // uploadExecutor.
        val uploadTask = UploadTask(uploadCallback)
        val uploadUrl = NetworkAPIs.BASE_HTTP_URL + "/crm/common/uploadfile"
        uploadTask.executeOnExecutor(uploadExecutor, file.absolutePath, uploadUrl)
    }

    /**
     * On success this assumes enterpriseinfo has at least one item, because it writes index 0.
     */
    fun uploadLicense(license: String) {
        val task = UploadEnterPriseImgTask(license)
        val subscribe = object : MerchantOnSubscriberListener<String>(this, String::class.java) {
            override fun onResultSuccess(model: String) {
                if (!this@EnterPriseInfoActivity.isActivityDestroyed()) {
                    showCenterToast("上传成功")
                    infoModel.enterpriseinfo[0].imageurl = license;
                    infoModel.enterpriseinfo[0].detail = "营业执照"
                    // The list is rebuilt from the patched infoModel before the adapter is
                    // notified, so the new license row appears.
                    buildItemList()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onResultFailure(model: MotherModel) {
                super.onResultFailure(model)
                // After the default failure handling, the server's errmsg is also shown as a
                // toast.
                ToastManager.getInstance().show(model.errmsg)
            }

            override fun onFinish() {
            }
        }
        RequestManager.getInstance().request(task).subscribe(subscribe)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results reach the controller, so cancelled camera or album screens are
        // ignored.
        if (resultCode == RESULT_OK) {
            picController.handleActivityResult(requestCode, data)
        }
    }

    /**
     * Pool of up to ten threads that every upload task on this screen shares.
     */
    private val uploadExecutor = Executors.newFixedThreadPool(10)

    override fun onDestroy() {
        super.onDestroy()
        uploadExecutor.shutdown()
        tipTimer.cancel()
    }

    /**
     * Shared listener whose only action is to dismiss the dialog; it serves as the cancel button
     * in dialPhone.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }

    }
}
